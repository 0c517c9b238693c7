/*
 * Cancels the PDF export task, allowing its thread to be interrupted, when the progress dialog is
 * cancelled.
 */
package com.solmetec.xwriter;

import android.content.DialogInterface;

class PdfCancelListener implements DialogInterface.OnCancelListener {
  final PdfExportTask task;

  PdfCancelListener(PdfExportTask task) {
    this.task = task;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    task.cancel(true);
  }
}
