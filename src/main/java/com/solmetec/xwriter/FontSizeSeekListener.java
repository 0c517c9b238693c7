/*
 * Turns drags on the seek bar skb_character_spacing into pageSettings.fontSize, then updates the
 * label and applies the editors' attributes again.
 */
package com.solmetec.xwriter;

import android.widget.SeekBar;
import android.widget.TextView;

class FontSizeSeekListener
    implements android.widget.SeekBar.OnSeekBarChangeListener
{
    private final TextView label;
    final NoteActivity activity;

    FontSizeSeekListener(NoteActivity noteactivity, TextView textview)
    {
        activity = noteactivity;
        label = textview;
    }

    @Override
    public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser)
    {
        // Calls to setProgress from code report fromUser as false and are ignored, so setting up
        // the bar does not rewrite the setting.
        if (fromUser)
        {
            if (seekbar.getId() == R.id.skb_character_spacing)
            {
                // The seek bar starts at 0, the stored value at 10
                activity.pageSettings.fontSize = progress + 10;
                // For progress 4 the stored value is 14, and the label shows the letterSpacing
                // string followed by ": 14 sp".
                label.setText(String.format("%s: %d sp", activity.getResources().getString(R.string.letterSpacing), Integer.valueOf(activity.pageSettings.fontSize)));
                activity.applyAttrEditors();
                return;
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekbar)
    {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekbar)
    {
    }
}
