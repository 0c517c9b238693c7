package com.solmetec.xwriter;

import android.util.Log;

import com.box.boxjavalibv2.authorization.OAuthRefreshListener;
import com.box.boxjavalibv2.interfaces.IAuthData;

class OAuthRefreshHandler implements OAuthRefreshListener
{
	final BoxFolderFragment fragment;
	private final xWriterApplication application;

	OAuthRefreshHandler(BoxFolderFragment fragment, xWriterApplication app)
	{
		this.fragment = fragment;
		application = app;
	}
	
	/**
	 * Stores the refreshed token and persists the accounts while the fragment is attached. It then
	 * clears the cached client so the old one is not reused with the stale token.
	 */
	public void onRefresh(IAuthData auth)
	{
		application.accountStore.setPath(auth.getAccessToken());
		if (fragment.getActivity() != null)
			fragment.saveAccounts();
		application.setBoxClient(null);
		Log.d("OAuth", "oauth refreshed");
	}

}
