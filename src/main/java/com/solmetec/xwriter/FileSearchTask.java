/*
 * Recursive file-name search run as a background task owned by a FileListFragment. The background
 * step walks the tree from rootPath and appends a FileSizeInfo for every name match straight into
 * the fragment's items list. While it runs, a Timer fires a RefreshTimerTask every 200 ms so the
 * list redraws as results arrive. Starting and stopping that timer is paired with showing and
 * hiding the activity's progress indicator in onPreExecute, onPostExecute, onCancelled and the
 * fragment hand-over hooks. On finish or cancel, the fragment's currentTask is cleared.
 */
package com.solmetec.xwriter;

import android.support.v4.app.Fragment;

import java.io.File;
import java.io.FileFilter;
import java.util.Timer;
import java.util.TimerTask;

public class FileSearchTask extends FragmentAsyncTask
{
    TimerTask refreshTask;

    String query;
    String rootPath;
    Timer   timer;

    FileSearchTask(Fragment owner, String path, String query)
    {
        super(owner);
        rootPath = path;
        // The query is lowercased once here, and NameFilter receives this lowercased form.
        this.query = query.toLowerCase();
    }

    protected Void scanInBackground(Integer params[])
    {
        collectFiles(new File(rootPath), new NameFilter(query), new DirectoryFilter(), true);
        return null;
    }

    @Override
    protected void clearFragment()
    {
        stopRefreshTimer();
        ((xWriterActivity)fragment.getActivity()).setProgressVisible(false);
    }

    @Override
    protected void setFragment(Fragment newFragment)
    {
        startRefreshTimer();
        ((xWriterActivity)fragment.getActivity()).setProgressVisible(true);
    }

    // Adds the matching files of this directory, then descends into readable subdirectories if recursive
    public void collectFiles(File file, FileFilter fileFilter, FileFilter dirFilter, boolean recursive)
    {
        // Returns silently for a missing path, a plain file, or once the task is cancelled.
        // Cancellation therefore stops the walk at the next directory visited.
        if (!file.exists())
        {
            return;
        }
        if (!file.isDirectory())
        {
            return;
        }
        if (isCancelled())
        {
            return;
        }
        File matches[] = file.listFiles(fileFilter);
        if (matches != null && matches.length > 0)
        {
            int count = matches.length;
            int index = 0;
            while (index < count) 
            {
                File match = matches[index];
                // The parent path is stored with a trailing separator, so "/sdcard/docs" becomes
                // "/sdcard/docs/".
                FileSizeInfo filesizeinfo = new FileSizeInfo((new StringBuilder(String.valueOf(match.getParent()))).append(File.separator).toString(), match.getName(), false, match.lastModified(), match.length());
                ((FileListFragment)fragment).items.add(filesizeinfo);
                index++;
            }
        }
        if (recursive)
        {
            File subdirs[] = file.listFiles(dirFilter);
            if (subdirs != null)
            {
                int count = subdirs.length;
                int index = 0;
                while (index < count) 
                {
                    File subdir = subdirs[index];
                    // Unreadable subdirectories are skipped rather than descended into.
                    if (subdir.canRead())
                    {
                        collectFiles(subdir, fileFilter, dirFilter, recursive);
                    }
                    index++;
                }
            }
        }
    }

    protected void onScanFinished(Void result)
    {
        stopRefreshTimer();
        // The fragment may already be detached from its activity, so the UI is touched only when
        // an activity exists.
        if (fragment.getActivity() != null)
        {
            ((xWriterActivity)fragment.getActivity()).setProgressVisible(false);
            ((FileListFragment)fragment).refreshAdapter();
        }
        ((FileListFragment)fragment).currentTask = null;
    }

    /**
     * Seeds pendingCount with the current item count, so a tick refreshes only after new results
     * have been added.
     */
    void startRefreshTimer()
    {
        ((FileListFragment)fragment).pendingCount = ((FileListFragment)fragment).items.size();
        timer = new Timer();
        refreshTask = new RefreshTimerTask((FileListFragment)fragment);
        // The first run is immediate, then one run every 200 ms.
        timer.schedule(refreshTask, 0L, 200L);
    }

    void stopRefreshTimer()
    {
        if (refreshTask != null)
        {
            refreshTask.cancel();
        }
        if (timer != null)
        {
            timer.cancel();
            timer.purge();
        }
        // Both fields are nulled, so a second call finds nothing to cancel.
        refreshTask = null;
        timer = null;
    }

    @Override
    protected Object doInBackground(Object params[])
    {
        return scanInBackground((Integer[])params);
    }

    @Override
    protected void onCancelled()
    {
        stopRefreshTimer();
        if (fragment.getActivity() != null)
        {
            ((xWriterActivity)fragment.getActivity()).setProgressVisible(false);
            ((FileListFragment)fragment).refreshAdapter();
        }
        ((FileListFragment)fragment).currentTask = null;
    }

    @Override
    protected void onPostExecute(Object obj)
    {
        onScanFinished((Void)obj);
    }

    @Override
    protected void onPreExecute()
    {
        startRefreshTimer();
        ((xWriterActivity)fragment.getActivity()).setProgressVisible(true);
    }

}
