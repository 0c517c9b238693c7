package com.solmetec.xwriter;

import android.widget.RadioGroup;

class StyleGroupListener
    implements android.widget.RadioGroup.OnCheckedChangeListener
{
    final NoteActivity activity;

    StyleGroupListener(NoteActivity noteactivity)
    {
        activity = noteactivity;
    }

    @Override
    public void onCheckedChanged(RadioGroup radiogroup, int checkedId)
    {
        if (radiogroup.getId() != ViewIds.capitalizeGroup)
        {
            return;
        }
        int previous = activity.capitalize;
        // Values are the InputType capitalization flags
        if (checkedId == ViewIds.capitalizeNone)
        {
            activity.capitalize = 0;
        } else
        if (checkedId == ViewIds.capitalizeCharacters)
        {
            activity.capitalize = 4096;
        } else
        if (checkedId == ViewIds.capitalizeSentences)
        {
            activity.capitalize = 0x4000;
        } else
        if (checkedId == ViewIds.capitalizeWords)
        {
            activity.capitalize = 0x2000;
        }
        if (previous != activity.capitalize)
        {
            activity.applyKeyboardOptions();
        }
    }
}
