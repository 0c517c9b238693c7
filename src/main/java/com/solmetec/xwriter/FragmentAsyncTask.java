/*
 * Abstract AsyncTask base holding a replaceable fragment reference; after clearFragment() the
 * field is null, so subclass code reading it needs a null check.
 */
package com.solmetec.xwriter;

import android.os.AsyncTask;
import android.support.v4.app.Fragment;

public abstract class FragmentAsyncTask extends
	AsyncTask
{
	protected Fragment fragment;

	protected void clearFragment()
	{
		fragment = null;
	}
	
	protected void setFragment(Fragment fragment)
	{
		this.fragment = fragment;
	}

	public FragmentAsyncTask(Fragment fragment)
	{
		this.fragment = fragment;
	}
}
