/*
 * Dialog button handler that removes the account at a fixed list position from the fragment, saves
 * the shortened list to preferences, and only then redraws the grid.
 */
package com.solmetec.xwriter;

import android.content.DialogInterface;

class AccountRemoveListener
        implements
        DialogInterface.OnClickListener
{
    final BoxFolderFragment owner;
    private final int position;

    AccountRemoveListener(BoxFolderFragment boxFolderFragment, int position) {
        owner = boxFolderFragment;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        owner.accounts.remove(position);
        owner.saveAccounts();
        owner.notifyDataChanged();
    }
}
