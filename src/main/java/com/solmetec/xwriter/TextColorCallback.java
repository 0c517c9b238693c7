package com.solmetec.xwriter;

import android.app.Dialog;

class TextColorCallback
    implements OnColorChangedListener
{
    final NoteActivity activity;
    private final Dialog dialog;

    TextColorCallback(NoteActivity noteactivity, Dialog dialog1)
    {
        activity = noteactivity;
        dialog = dialog1;
    }

    @Override
    public void onColorChanged(int i, boolean flag)
    {
        if (activity.pageSettings.textColor != i)
        {
            activity.pageSettings.textColor = i;
            activity.applyAttrEditors();
        }
        if (flag)
        {
            dialog.dismiss();
        }
    }
}
