package com.solmetec.xwriter;

import android.content.DialogInterface;

class ConfirmDiscardListener
    implements android.content.DialogInterface.OnClickListener
{
    final NoteActivity activity;

    ConfirmDiscardListener(NoteActivity noteactivity)
    {
        activity = noteactivity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        activity.saveNote(true, true);
    }
}
