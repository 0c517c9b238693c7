/*
 * Colour picker callback that writes the picked color to pageSettings.textColor and applies
 * attributes again only when it changed. It dismisses the picker dialog when close is true.
 */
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
    public void onColorChanged(int color, boolean close)
    {
        if (activity.pageSettings.textColor != color)
        {
            activity.pageSettings.textColor = color;
            activity.applyAttrEditors();
        }
        // Handled even when the colour is unchanged, so confirming the current colour still closes
        // the picker.
        if (close)
        {
            dialog.dismiss();
        }
    }
}
