/*
 * Runs on the UI thread and refreshes the file list adapter only when the item count has changed
 * since the last refresh. It then records the new count.
 */
package com.solmetec.xwriter;

class RefreshUiRunnable
    implements Runnable
{
    final RefreshTimerTask task;

    RefreshUiRunnable(RefreshTimerTask refreshtimertask)
    {
        task = refreshtimertask;
    }

    @Override
    public void run()
    {
        if (task.fragment.pendingCount == task.fragment.items.size())
        {
            return;
        } else
        {
            task.fragment.refreshAdapter();
            task.fragment.pendingCount = task.fragment.items.size();
            return;
        }
    }
}
