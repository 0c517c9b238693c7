/*
 * Cancels the given task, without interrupting its thread, when the restore progress dialog is
 * cancelled.
 */
package com.solmetec.xwriter;

import android.content.DialogInterface;

class RestoreCancelListener implements DialogInterface.OnCancelListener {
  final FileOperationTask task;

  RestoreCancelListener(FileOperationTask parent) {
    task = parent;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    task.cancel(false); //don't interrupt
  }
}
