package com.solmetec.xwriter;

import android.widget.SeekBar;
import android.widget.TextView;

class MarginSeekListener
    implements android.widget.SeekBar.OnSeekBarChangeListener
{
    private final TextView labelBottom;
    private final TextView labelLeft;
    private final TextView labelRight;
    private final TextView labelSize;
    private final TextView labelTop;
    final NoteActivity activity;

    MarginSeekListener(NoteActivity noteactivity, TextView textview, TextView textview1, TextView textview2, TextView textview3, TextView textview4)
    {
        activity = noteactivity;
        labelTop = textview;
        labelLeft = textview1;
        labelRight = textview2;
        labelBottom = textview3;
        labelSize = textview4;
    }

    @Override
    public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser)
    {
        if (fromUser)
        {
            if (seekbar.getId() == ViewIds.marginTopSeekBar)
            {
                activity.pageSettings.paddingTop = progress;
                labelTop.setText(String.format("%s: %d px", activity.getResources().getString(StringIds.marginTop), Integer.valueOf(activity.pageSettings.paddingTop)));
                activity.applyAttrEditors();
            } else
            if (seekbar.getId() == ViewIds.marginLeftSeekBar)
            {
                activity.pageSettings.paddingLeft = progress;
                labelLeft.setText(String.format("%s: %d px", activity.getResources().getString(StringIds.marginLeft), Integer.valueOf(activity.pageSettings.paddingLeft)));
                activity.applyAttrEditors();
            } else
            if (seekbar.getId() == ViewIds.marginRightSeekBar)
            {
                activity.pageSettings.paddingRight = progress;
                labelRight.setText(String.format("%s: %d px", activity.getResources().getString(StringIds.marginRight), Integer.valueOf(activity.pageSettings.paddingRight)));
                activity.applyAttrEditors();
            } else
            if (seekbar.getId() == ViewIds.marginBottomSeekBar)
            {
                activity.pageSettings.paddingBottom = progress;
                labelBottom.setText(String.format("%s: %d px", activity.getResources().getString(StringIds.marginBottom), Integer.valueOf(activity.pageSettings.paddingBottom)));
                activity.applyAttrEditors();
            } else
            if (seekbar.getId() == ViewIds.indentSeekBar)
            {
                activity.pageSettings.lineSpacing = progress;
                labelSize.setText(String.format("%s: %d px", activity.getResources().getString(StringIds.indent), Integer.valueOf(activity.pageSettings.lineSpacing)));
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
