/*
 * Calls cancel(false) on the stored FileOperationTask whenever the dialog this listener is
 * registered on gets cancelled.
 */
package com.solmetec.xwriter;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener
{
    final FileOperationTask task;

    DialogCancelListener(FileOperationTask task)
    {
        this.task = task;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.content.DialogInterface.OnCancelListener#onCancel(android.content
     * .DialogInterface)
     */
    @Override
    public void onCancel(DialogInterface dialog)
    {
        task.cancel(false);
    }
}
