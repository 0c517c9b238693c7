/*
 * Dialog button handler that calls NoteActivity.saveNote with both flags true. The button id is
 * ignored.
 */
package com.solmetec.xwriter;

import android.content.DialogInterface;

class SaveAndFinishListener
    implements android.content.DialogInterface.OnClickListener
{
    final NoteActivity activity;

    SaveAndFinishListener(NoteActivity noteactivity)
    {
        activity = noteactivity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        activity.saveNote(true, true);
    }
}
