/*
 * Keeps the activity's caseSensitive flag in step with a checkbox. The field is assigned only when
 * the checked state actually differs from its current value.
 */
package com.solmetec.xwriter;

import android.widget.CompoundButton;

class CaseSensitiveCheckListener
    implements android.widget.CompoundButton.OnCheckedChangeListener
{
    final NoteActivity activity;

    CaseSensitiveCheckListener(NoteActivity noteactivity)
    {
        activity = noteactivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        if (flag != activity.caseSensitive)
        {
            activity.caseSensitive = flag;
        }
    }
}
