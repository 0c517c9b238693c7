/*
 * Cancel button handler of the set-password dialog. A click does nothing, so no password is
 * stored.
 */
package com.solmetec.xwriter;

import android.content.DialogInterface;

class SetPasswordCancelListener
    implements android.content.DialogInterface.OnClickListener
{
    final NoteActivity activity;

    SetPasswordCancelListener(NoteActivity noteactivity)
    {
        activity = noteactivity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
    }
}
