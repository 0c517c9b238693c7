/*
 * Handles Box OAuth refresh: it writes the new access token into the application's accountStore
 * path, saves the account token, and passes null to setBoxClient.
 */
package com.solmetec.xwriter;

import android.util.Log;

import com.box.boxjavalibv2.authorization.OAuthRefreshListener;
import com.box.boxjavalibv2.interfaces.IAuthData;

class BoxAuthRefreshListener implements OAuthRefreshListener {
	final xWriterApplication application;

	BoxAuthRefreshListener(xWriterApplication application) {
		this.application = application;
	}

	@Override
	public void onRefresh(IAuthData authData) {
		this.application.accountStore.setPath(authData.getAccessToken());
		this.application.saveAccountToken();
		this.application.setBoxClient(null);
		Log.d("OAuth", "oauth refreshed");
	}
}
