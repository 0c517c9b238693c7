/*
 * Dialog button handler whose click does nothing, so pressing it only closes the dialog and
 * changes no activity state.
 */
package com.solmetec.xwriter;

import android.content.DialogInterface;

class KeepPageListener
    implements android.content.DialogInterface.OnClickListener
{
    final NoteActivity activity;

    KeepPageListener(NoteActivity noteactivity)
    {
        activity = noteactivity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
    }
}
