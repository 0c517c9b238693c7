/*
 * Dialog confirm handler that deletes the page the pager is showing from the activity's page list.
 * It then flags the pages as changed, refreshes the adapter and marks the document modified.
 */
package com.solmetec.xwriter;

import android.content.DialogInterface;

class DeletePageListener
    implements android.content.DialogInterface.OnClickListener
{
    final NoteActivity activity;

    DeletePageListener(NoteActivity noteactivity)
    {
        activity = noteactivity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        activity.flushWriters();
        activity.pagesChanged = true;
        // The page removed is whichever one the pager shows when the button is pressed.
        int current = activity.pager.getCurrentItem();
        activity.pages.remove(current);
        activity.pageAdapter.notifyDataSetChanged();
        activity.markModified();
    }
}
