/*
 * Mirrors the suggestions checkbox into NoteActivity.suggestionEnabled and applies keyboard
 * options again only when the value changes, so a repeated event does no work.
 */
package com.solmetec.xwriter;

import android.widget.CompoundButton;

class SuggestionCheckListener
    implements android.widget.CompoundButton.OnCheckedChangeListener
{
    final NoteActivity activity;

    SuggestionCheckListener(NoteActivity noteactivity)
    {
        activity = noteactivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        if (flag != activity.suggestionEnabled)
        {
            activity.suggestionEnabled = flag;
            activity.applyKeyboardOptions();
        }
    }
}
