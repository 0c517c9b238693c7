package com.solmetec.xwriter;

import android.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;

/**
 * Keeps the soft keyboard showing for the new-password dialog once the watched view gains focus.
 * Losing focus leaves the mode unchanged.
 */
class NewPasswordFocusListener
    implements android.view.View.OnFocusChangeListener
{
    private final AlertDialog dialog;
    final NoteActivity activity;

    NewPasswordFocusListener(NoteActivity noteactivity, AlertDialog alertdialog)
    {
        activity = noteactivity;
        dialog = alertdialog;
    }

    @Override
    public void onFocusChange(View view, boolean flag)
    {
        if (flag)
        {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
