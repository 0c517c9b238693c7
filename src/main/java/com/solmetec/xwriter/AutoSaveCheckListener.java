/*
 * Mirrors a checkbox into the activity's autoSave flag. The field is written only when the new
 * checked state differs from the value already stored.
 */
package com.solmetec.xwriter;

import android.widget.CompoundButton;

class AutoSaveCheckListener
    implements android.widget.CompoundButton.OnCheckedChangeListener
{
    final NoteActivity activity;

    AutoSaveCheckListener(NoteActivity noteactivity)
    {
        activity = noteactivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        if (flag != activity.autoSave)
        {
            activity.autoSave = flag;
        }
    }
}
