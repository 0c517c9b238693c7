/*
 * Collects spell-checker suggestions for single words and hands them to the activity's suggestion
 * popup. Sentence-level results are ignored.
 */
package com.solmetec.xwriter;

import android.view.textservice.SentenceSuggestionsInfo;
import android.view.textservice.SpellCheckerSession;
import android.view.textservice.SuggestionsInfo;

import java.util.ArrayList;

class SpellCheckSuggestionsListener
    implements android.view.textservice.SpellCheckerSession.SpellCheckerSessionListener
{
    final NoteActivity activity;

    SpellCheckSuggestionsListener(NoteActivity noteactivity)
    {
        activity = noteactivity;
    }

    @Override
    public void onGetSentenceSuggestions(SentenceSuggestionsInfo infos[])
    {
    }

    @Override
    public void onGetSuggestions(SuggestionsInfo infos[])
    {
        // Suggestions from all returned infos are flattened into one list in order; two infos with
        // 2 and 1 suggestions give a list of 3.
        ArrayList suggestions = new ArrayList();
        int i = 0;
        while (i < infos.length) 
        {
            int count = infos[i].getSuggestionsCount();
            for (int j = 0; j < count; j++)
            {
                suggestions.add(infos[i].getSuggestionAt(j));
            }

            i++;
        }
        // The popup is asked to show even when the list is empty.
        activity.showSuggestionPopup(suggestions);
    }
}
