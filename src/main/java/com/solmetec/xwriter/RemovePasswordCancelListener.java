/*
 * Cancel handler for the remove-password dialog. It only dismisses the dialog and writes nothing
 * to the activity.
 */
package com.solmetec.xwriter;

import android.content.DialogInterface;

class RemovePasswordCancelListener
    implements android.content.DialogInterface.OnClickListener
{
    final NoteActivity activity;

    RemovePasswordCancelListener(NoteActivity noteactivity)
    {
        activity = noteactivity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
    }
}
