/*
 * Splits the current page at a given cursor position. The text from there to the end becomes a new
 * page inserted right after it, and the pager moves to that new page.
 */
package com.solmetec.xwriter;

import android.content.DialogInterface;
import android.text.Editable;

import com.solmetec.xwriter.editor.ETWriter;

class SplitAfterCursorListener
    implements android.content.DialogInterface.OnClickListener
{
    final NoteActivity activity;
    private final int position;

    SplitAfterCursorListener(NoteActivity noteactivity, int i)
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
            int current = activity.pager.getCurrentItem();
            // Example: page "hello world" split at 5 leaves "hello" and inserts " world" as the
            // next page.
            String s = editable.subSequence(position, length).toString();
            editable.delete(position, length);
            // The shortened page is saved before the insertion shifts later indexes.
            activity.saveCurrentPage();
            activity.flushWriters();
            activity.pagesChanged = true;
            activity.pages.add(current + 1, s);
            activity.pageAdapter.notifyDataSetChanged();
            activity.flushWriters();
            activity.markModified();
            activity.pager.setCurrentItem(current + 1);
        }
    }
}
