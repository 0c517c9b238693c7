package com.solmetec.xwriter;

import android.content.DialogInterface;

class DismissDialogListener2
    implements android.content.DialogInterface.OnClickListener
{
    final NoteActivity activity;

    DismissDialogListener2(NoteActivity noteactivity)
    {
        activity = noteactivity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
    }
}
