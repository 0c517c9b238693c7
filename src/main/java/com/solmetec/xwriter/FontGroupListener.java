/*
 * Maps the button checked in the radio group rbg_spacing_settings to font index 0 to 7 in the
 * activity's pageSettings. The editors' attributes are applied again only when that index changes.
 */
package com.solmetec.xwriter;

import android.widget.RadioGroup;

class FontGroupListener
    implements android.widget.RadioGroup.OnCheckedChangeListener
{
    final NoteActivity activity;

    FontGroupListener(NoteActivity noteactivity)
    {
        activity = noteactivity;
    }

    @Override
    public void onCheckedChanged(RadioGroup radiogroup, int checkedId)
    {
        // Events from any other radio group are ignored entirely.
        if (radiogroup.getId() != R.id.rbg_spacing_settings)
        {
            return;
        }
        // Kept so that checking the button that is already selected triggers no new apply.
        int previous = activity.pageSettings.font;
        // An id outside the eight listed leaves font as it was, so previous still matches and
        // nothing is applied.
        if (checkedId == R.id.rb_normal_font)
        {
            activity.pageSettings.font = 0;
        } else
        if (checkedId == R.id.rb_bold_font)
        {
            activity.pageSettings.font = 1;
        } else
        if (checkedId == R.id.rb_italic_font)
        {
            activity.pageSettings.font = 2;
        } else
        if (checkedId == R.id.rb_droid_font3)
        {
            activity.pageSettings.font = 3;
        } else
        if (checkedId == R.id.rb_droid_font4)
        {
            activity.pageSettings.font = 4;
        } else
        if (checkedId == R.id.rb_android_font1)
        {
            activity.pageSettings.font = 5;
        } else
        if (checkedId == R.id.rb_dejavu_font1)
        {
            activity.pageSettings.font = 6;
        } else
        if (checkedId == R.id.rb_font_kind1)
        {
            activity.pageSettings.font = 7;
        }
        if (previous != activity.pageSettings.font)
        {
            activity.applyAttrEditors();
        }
    }
}
