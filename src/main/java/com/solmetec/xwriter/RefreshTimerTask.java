/*
 * Timer task that, on each tick, posts a RefreshUiRunnable onto the UI thread of the fragment's
 * activity.
 */
package com.solmetec.xwriter;

import android.app.Activity;

import java.util.TimerTask;

public class RefreshTimerTask extends TimerTask
{
    FileListFragment fragment;

    RefreshTimerTask(FileListFragment fileListFragment)
    {
        fragment = fileListFragment;
    }

    @Override
    public void run()
    {
        Activity activity = fragment.getActivity();
        // A detached fragment has no activity, so that tick is skipped.
        if (activity == null)
        {
            return;
        }
        else
        {
            activity.runOnUiThread(new RefreshUiRunnable(this));
            return;
        }
    }
}
