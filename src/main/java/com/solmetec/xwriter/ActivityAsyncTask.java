/*
 * Base for background tasks tied to an activity. On start the task registers itself with the
 * application object together with its current activity, and it unregisters when it finishes or is
 * cancelled. The constructor needs a non-null activity, because it reads the application from it.
 */
package com.solmetec.xwriter;

import android.app.Activity;
import android.os.AsyncTask;

public abstract class ActivityAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
	
	protected Activity activity;
	protected xWriterApplication application;

	public ActivityAsyncTask(Activity activity) {
		this.activity = activity;
	   	application = (xWriterApplication)this.activity.getApplication();
	}


	protected void onDetached() {
		
	}

	protected void onAttached() {
	   	
	}
	
	/**
	 * Callers pass null when the activity goes away and a new activity when one is available
	 * again; the matching hook runs after the field is swapped.
	 */
	public void attachActivity(Activity activity) {
		this.activity = activity;
		if (this.activity == null) {
			onDetached();
		} else {
			onAttached();
		}
	}
	
	@Override
	protected void onCancelled()
	{
		application.unregisterListener(this);
	}
	
	@Override
	protected void onPostExecute(Result result)
	{
		application.unregisterListener(this);
	}
	
	@Override
	protected void onPreExecute()
	{
		application.registerListener(activity, this);
	}
}
