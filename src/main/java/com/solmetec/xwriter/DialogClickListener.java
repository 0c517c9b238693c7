/*
 * Dialog click listener that keeps a BoxFolderFragment owner; its onClick ignores the dialog and
 * button and does nothing.
 */
package com.solmetec.xwriter;

import android.content.DialogInterface;

class DialogClickListener implements DialogInterface.OnClickListener
{
    final BoxFolderFragment owner;    
    
    DialogClickListener(BoxFolderFragment aOwner) 
    {
        this.owner = aOwner;
    }
    
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
    
}
