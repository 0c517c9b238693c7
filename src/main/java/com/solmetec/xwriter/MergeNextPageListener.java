/*
 * Moves the text from a given cursor position to the end of the current page onto the front of the
 * next page. It then switches the pager to that next page.
 */
package com.solmetec.xwriter;

import android.content.DialogInterface;
import android.text.Editable;

import com.solmetec.xwriter.editor.ETWriter;

class MergeNextPageListener
    implements android.content.DialogInterface.OnClickListener
{
    final NoteActivity activity;
    private final int position;

    MergeNextPageListener(NoteActivity noteactivity, int i)
    {
        activity = noteactivity;
        position = i;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        ETWriter etwriter = activity.getCurrentWriter();
        if (etwriter != null)
        {
            Editable editable = etwriter.getText();
            int length = editable.length();
            // A page after the current one must exist, because its index is read without a bounds
            // check.
            int current = activity.pager.getCurrentItem();
            // Example: current page "abcdef", position 3 and next page "XY" give next page "defXY"
            // and current page "abc".
            StringBuilder stringbuilder = new StringBuilder(editable.subSequence(position, length)).append((String)activity.pages.get(current + 1));
            activity.pages.set(current + 1, stringbuilder.toString());
            editable.delete(position, length);
            activity.saveCurrentPage();
            activity.flushWriters();
            // If the next page's writer already exists, it is reloaded from pages and marked
            // unmodified, since its text now matches the stored page.
            ETWriter nextWriter = activity.getWriterAt(current + 1);
            if (nextWriter != null)
            {
                nextWriter.setText((CharSequence)activity.pages.get(current + 1));
                nextWriter.setModified(false);
            }
            activity.pager.setCurrentItem(current + 1);
            activity.flushWriters();
            activity.markModified();
        }
    }
}
