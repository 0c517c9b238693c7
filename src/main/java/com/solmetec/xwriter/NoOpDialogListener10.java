package com.solmetec.xwriter;

import android.content.DialogInterface;

class NoOpDialogListener10
    implements android.content.DialogInterface.OnClickListener
{
    final NoteActivity activity;

    NoOpDialogListener10(NoteActivity noteactivity)
    {
        activity = noteactivity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
    }
}
