package com.solmetec.xwriter;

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
        if (fragment.getActivity() == null)
        {
            return;
        }
        else
        {
            fragment.getActivity().runOnUiThread(new RefreshUiRunnable(this));
            return;
        }
    }
}
