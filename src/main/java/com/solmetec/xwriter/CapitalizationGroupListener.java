package com.solmetec.xwriter;

import android.widget.RadioGroup;

class CapitalizationGroupListener
    implements android.widget.RadioGroup.OnCheckedChangeListener
{
    final NoteActivity activity;

    CapitalizationGroupListener(NoteActivity noteactivity)
    {
        activity = noteactivity;
    }

    @Override
    public void onCheckedChanged(RadioGroup radiogroup, int checkedId)
    {
        if (radiogroup.getId() != R.id.rbg_capitalization_choice)
        {
            return;
        }
        int previous = activity.capitalize;
        // Values are the InputType capitalization flags
        if (checkedId == R.id.rb_capitalize_none)
        {
            activity.capitalize = 0;
        } else
        if (checkedId == R.id.rb_capitalize_all)
        {
            activity.capitalize = 4096;
        } else
        if (checkedId == R.id.rb_capitalize_sentence)
        {
            activity.capitalize = 0x4000;
        } else
        if (checkedId == R.id.rb_capitalize_words)
        {
            activity.capitalize = 0x2000;
        }
        if (previous != activity.capitalize)
        {
            activity.applyKeyboardOptions();
        }
    }
}
