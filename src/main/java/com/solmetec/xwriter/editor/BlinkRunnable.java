/*
 * Runs on the UI thread once per timer tick. While a lone caret is shown, it redraws through the
 * fade ticks, and at the last tick it ends caret mode and cancels the task.
 */
package com.solmetec.xwriter.editor;

class BlinkRunnable implements Runnable {

	private final BlinkTask task;

	BlinkRunnable(BlinkTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		if (this.task.editor.blinkTicks > this.task.editor.blinkFadeStart &&
				this.task.editor.blinkTicks <= this.task.editor.blinkEnd &&
				this.task.editor.selecting
				&& !this.task.editor.isSelected()) {

			if (this.task.editor.blinkTicks == this.task.editor.blinkEnd) {
				this.task.editor.selecting = false;
				this.task.editor.timerRunning = false;
				this.task.editor.blinkTicks = 0;
				this.task.cancel();
			}

			this.task.editor.invalidate();
		}
		// Counts every tick, so after the reset above the count resumes at one.
		this.task.editor.blinkTicks++;
	}
}
