/*
 * Click handler for a charset picker dialog. It closes the dialog and, if the spinner's choice
 * differs from the activity's charset, reloads the file at filePath with that charset. A missing
 * file or a failed load shows a toast and finishes the activity; otherwise the page list is
 * rebuilt and the pager adapter refreshed.
 */
package com.solmetec.xwriter;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Spinner;

import java.io.File;

class FileOpenConfirmListener
    implements android.view.View.OnClickListener
{
    private final AlertDialog dialog;
    final NoteActivity activity;
    private final Spinner spinner;

    FileOpenConfirmListener(NoteActivity noteactivity, AlertDialog alertdialog, Spinner spinner1)
    {
        activity = noteactivity;
        dialog = alertdialog;
        spinner = spinner1;
    }

    @Override
    public void onClick(View view)
    {
        dialog.dismiss();
        String selectedItem = (String)spinner.getSelectedItem();
        // Picking the charset already in use does nothing beyond dismissing the dialog.
        if (!activity.charset.equals(selectedItem))
        {
            activity.charset = selectedItem;
            File file = new File(activity.filePath);
            if (!file.exists())
            {
                activity.showToast(R.string.fileOpenFailed);
                activity.finish();
            } else
            {
                // Reload the file with the newly selected charset
                activity.flushWriters();
                // The current page is saved before pages is cleared and loadFile refills it.
                activity.saveCurrentPage();
                activity.pages.clear();
                if (!activity.loadFile(file))
                {
                    activity.showToast(R.string.fileOpenFailed);
                    activity.finish();
                }
                activity.pagesChanged = true;
                activity.pageAdapter.notifyDataSetChanged();
                return;
            }
        }
    }
}
