package com.solmetec.xwriter;

import android.content.DialogInterface;

class NoOpDialogListener22
    implements android.content.DialogInterface.OnClickListener
{
    final NoteActivity activity;

    NoOpDialogListener22(NoteActivity noteactivity)
    {
        activity = noteactivity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
    }
}
