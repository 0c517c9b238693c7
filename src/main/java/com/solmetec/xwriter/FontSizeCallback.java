package com.solmetec.xwriter;

import android.app.Dialog;

class FontSizeCallback
    implements ProgressCallback
{
    final NoteActivity activity;
    private final Dialog dialog;

    FontSizeCallback(NoteActivity noteactivity, Dialog dialog1)
    {
        activity = noteactivity;
        dialog = dialog1;
    }

    @Override
    public void onProgress(int i, boolean flag)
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
