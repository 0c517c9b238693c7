/*
 * Reloads the given file into the text field each time the spinner's selection changes, decoding
 * it with the selected item as the charset name.
 */
package com.solmetec.xwriter;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import java.io.File;

class CharsetSelectListener
    implements android.widget.AdapterView.OnItemSelectedListener
{
    private final File file;
    private final EditText textField;
    final NoteActivity activity;
    private final Spinner spinner;

    CharsetSelectListener(NoteActivity noteactivity, Spinner spinner1, EditText edittext, File file1)
    {
        activity = noteactivity;
        spinner = spinner1;
        textField = edittext;
        file = file1;
    }

    @Override
    public void onItemSelected(AdapterView adapterview, View view, int i, long l)
    {
        // The spinner itself is read, not the callback's position, and its items must be Strings
        // or the cast throws.
        String selectedItem = (String)spinner.getSelectedItem();
        textField.setText(FileUtils.readTextFile(file, selectedItem));
    }

    @Override
    public void onNothingSelected(AdapterView adapterview)
    {
    }
}
