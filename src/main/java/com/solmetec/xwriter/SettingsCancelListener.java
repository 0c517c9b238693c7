/*
 * When its dialog is cancelled, for example by the back key or a touch outside, calls the
 * activity's applyAttrEditors.
 */
package com.solmetec.xwriter;

import android.content.DialogInterface;

class SettingsCancelListener
    implements android.content.DialogInterface.OnCancelListener
{
    final NoteActivity activity;

    SettingsCancelListener(NoteActivity noteactivity)
    {
        activity = noteactivity;
    }

    @Override
    public void onCancel(DialogInterface dialoginterface)
    {
        activity.applyAttrEditors();
    }
}
