/*
 * Dialog button handler that only closes the dialog it belongs to, leaving the activity it was
 * built with untouched.
 */
package com.solmetec.xwriter;

import android.content.DialogInterface;

class DismissDialogListener
    implements android.content.DialogInterface.OnClickListener
{
    final NoteActivity activity;

    DismissDialogListener(NoteActivity noteactivity)
    {
        activity = noteactivity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
    }
}
