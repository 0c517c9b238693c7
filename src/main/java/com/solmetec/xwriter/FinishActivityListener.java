/*
 * Dialog button handler that closes the owning NoteActivity by calling finish, whichever button
 * index was pressed.
 */
package com.solmetec.xwriter;

import android.content.DialogInterface;

class FinishActivityListener
    implements android.content.DialogInterface.OnClickListener
{
    final NoteActivity activity;

    FinishActivityListener(NoteActivity noteactivity)
    {
        activity = noteactivity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        activity.finish();
    }
}
