/*
 * Handler that answers every message, whatever it holds, by refreshing the fragment's list on the
 * thread the handler was created on.
 */
package com.solmetec.xwriter;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler
{
	final BoxFolderFragment fragment;
	
	RefreshHandler(BoxFolderFragment fragment) {
		super();
		this.fragment = fragment;
	}
	
	@Override
	public void handleMessage(Message message) {
		this.fragment.refreshList();
	}
}
