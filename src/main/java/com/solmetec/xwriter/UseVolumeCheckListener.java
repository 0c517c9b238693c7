/*
 * Copies a checkbox's state into the activity's useVolume flag. It assigns the flag only when the
 * checked state differs from the stored value.
 */
package com.solmetec.xwriter;

import android.widget.CompoundButton;

class UseVolumeCheckListener
    implements android.widget.CompoundButton.OnCheckedChangeListener
{
    final NoteActivity activity;

    UseVolumeCheckListener(NoteActivity noteactivity)
    {
        activity = noteactivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        if (flag != activity.useVolume)
        {
            activity.useVolume = flag;
        }
    }
}
