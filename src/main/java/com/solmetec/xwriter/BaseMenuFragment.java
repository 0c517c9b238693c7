/*
 * Base fragment whose hooks default to doing nothing: refresh and addMenuItems are empty, menu
 * selections count as handled, and back presses are not claimed. flushCache resets the
 * application's registry when one exists.
 */
package com.solmetec.xwriter;

import android.support.v4.app.Fragment;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

public class BaseMenuFragment extends Fragment {
    protected void refresh() {
    }

    protected void addMenuItems(Menu menu) {
    }

    protected boolean onMenuItemSelected(MenuItem menuItem) {
        return true;
    }

    protected boolean shouldInterceptBack() {
        return false;
    }

    protected boolean handleBack() {
        return false;
    }

    protected void flushCache() {
        Clipboard clipboard = ((xWriterApplication) getActivity().getApplication()).getRegistry();
        if (clipboard != null) {
            clipboard.reset();
        }
    }
}
