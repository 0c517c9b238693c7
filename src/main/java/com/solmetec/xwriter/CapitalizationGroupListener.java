/*
 * Turns the checked capitalization radio button into an InputType flag stored on the NoteActivity.
 * The activity is asked to reapply its keyboard options only when that stored value actually
 * changed.
 */
package com.solmetec.xwriter;

import android.text.InputType;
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
        // Events from any other radio group are ignored.
        if (radiogroup.getId() != R.id.rbg_capitalization_choice)
        {
            return;
        }
        // Kept so that choosing the same button again skips the keyboard update, and so does an
        // unknown button id, which leaves the field as it is.
        int previous = activity.capitalize;
        // Values are the InputType capitalization flags
        if (checkedId == R.id.rb_capitalize_none)
        {
            activity.capitalize = 0;
        } else
        if (checkedId == R.id.rb_capitalize_all)
        {
            activity.capitalize = InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
        } else
        if (checkedId == R.id.rb_capitalize_sentence)
        {
            activity.capitalize = InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
        } else
        if (checkedId == R.id.rb_capitalize_words)
        {
            activity.capitalize = InputType.TYPE_TEXT_FLAG_CAP_WORDS;
        }
        if (previous != activity.capitalize)
        {
            activity.applyKeyboardOptions();
        }
    }
}
