/*
 * Focus listener that hides the soft keyboard when focus is lost. It uses the window token of the
 * given EditText, not the view whose focus changed.
 */
package com.solmetec.xwriter;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class KeyboardHideListener
    implements android.view.View.OnFocusChangeListener
{
    private final EditText text;
    final NoteActivity activity;

    KeyboardHideListener(NoteActivity noteactivity, EditText edittext)
    {
        activity = noteactivity;
        text = edittext;
    }

    @Override
    public void onFocusChange(View view, boolean flag)
    {
        // Gaining focus is ignored; only losing focus triggers hiding.
        if (!flag)
        {
            ((InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(text.getWindowToken(), 0);
        }
    }
}
