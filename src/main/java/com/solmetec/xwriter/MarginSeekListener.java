/*
 * Handles the page-layout seek bars. Each user drag writes the new value into the matching
 * pageSettings field, rewrites that bar's label as "name: N px", and calls applyAttrEditors so the
 * change applies at once. The bar is identified by its view id, so one instance serves all five
 * bars.
 */
package com.solmetec.xwriter;

import android.widget.SeekBar;
import android.widget.TextView;

class MarginSeekListener
    implements android.widget.SeekBar.OnSeekBarChangeListener
{
    private final TextView labelBottom;
    private final TextView labelLeft;
    private final TextView labelRight;
    private final TextView labelLineSpacing;
    private final TextView labelTop;
    final NoteActivity activity;

    /**
     * The label arguments are in this order: top, left, right, bottom, line spacing.
     */
    MarginSeekListener(NoteActivity noteactivity, TextView textview, TextView textview1, TextView textview2, TextView textview3, TextView textview4)
    {
        activity = noteactivity;
        labelTop = textview;
        labelLeft = textview1;
        labelRight = textview2;
        labelBottom = textview3;
        labelLineSpacing = textview4;
    }

    @Override
    public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser)
    {
        // Changes not made by the user are ignored, so calling setProgress from code leaves
        // settings and labels untouched.
        if (fromUser)
        {
            // Ids other than the five bars fall through every branch and change nothing.
            if (seekbar.getId() == R.id.skb_padding_top)
            {
                activity.pageSettings.paddingTop = progress;
                // For example, progress 12 on the top bar sets paddingTop to 12 and a label ending
                // in ": 12 px".
                labelTop.setText(String.format("%s: %d px", activity.getResources().getString(R.string.marginTop), Integer.valueOf(activity.pageSettings.paddingTop)));
                activity.applyAttrEditors();
            } else
            if (seekbar.getId() == R.id.skb_padding_left)
            {
                activity.pageSettings.paddingLeft = progress;
                labelLeft.setText(String.format("%s: %d px", activity.getResources().getString(R.string.marginLeft), Integer.valueOf(activity.pageSettings.paddingLeft)));
                activity.applyAttrEditors();
            } else
            if (seekbar.getId() == R.id.skb_padding_right)
            {
                activity.pageSettings.paddingRight = progress;
                labelRight.setText(String.format("%s: %d px", activity.getResources().getString(R.string.marginRight), Integer.valueOf(activity.pageSettings.paddingRight)));
                activity.applyAttrEditors();
            } else
            if (seekbar.getId() == R.id.skb_padding_bottom)
            {
                activity.pageSettings.paddingBottom = progress;
                labelBottom.setText(String.format("%s: %d px", activity.getResources().getString(R.string.marginBottom), Integer.valueOf(activity.pageSettings.paddingBottom)));
                activity.applyAttrEditors();
            } else
            if (seekbar.getId() == R.id.skb_line_spacing)
            {
                // Progress is stored as is, so the value range is whatever maximum the bar was
                // given.
                activity.pageSettings.lineSpacing = progress;
                labelLineSpacing.setText(String.format("%s: %d px", activity.getResources().getString(R.string.indent), Integer.valueOf(activity.pageSettings.lineSpacing)));
                activity.applyAttrEditors();
                return;
            }
        }
    }

    /**
     * Touch start and stop need no handling, because every value is applied as it changes.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekbar)
    {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekbar)
    {
    }
}
