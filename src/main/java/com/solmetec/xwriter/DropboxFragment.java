package com.solmetec.xwriter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session.AccessType;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Displays a list of files stored on Dropbox, if an account has been
 * selected. Otherwise lists the stored accounts, from which each account can
 * be selected.
 * 
 */
public class DropboxFragment extends BaseMenuFragment
{
    // /////////////////////////////
    // Class members
    // /////////////////////////////

    /** Constant used for storing the items in a Parcelable array list */
    private static final String KEY_ITEMS = "DropboxItems";

    /** App key used for connecting to the Dropbox service. */
    private static final String DROPBOX_KEY = "YOUR_DROPBOX_APP_KEY";

    /** The app secret for connecting to the Dropbox service. */
    private static final String DROPBOX_SECRET = "YOUR_DROPBOX_APP_SECRET";

    /** Id of the menu item that links a new account */
    final int ITEM_ADD_ACCOUNT = 14;

    /** Current order of items in the list (1 by date, 2 by name) */
    private int sortOrder = 1;

    /** Folder style used for the folder icons within item view */
    int folderStyle = 0;

    /** Access type passed to the Dropbox session. */
    private static final AccessType accessType = AccessType.DROPBOX;

    /** Index of the item selected while work in the action mode  */
    int selectedPosition = -1;

    /** Set to <code>true</code> when a file is selected and being edited */
    boolean editing = false;

    /** List of available Dropbox accounts */
    ArrayList accounts = new ArrayList();

    /** List of items to be displayed when a Dropbox account was linked */
    ArrayList items = new ArrayList();

    /**
     * Adapter binding the grid view and the list of items to be displayed
     */
    BaseAdapter adapter;

    /** Grid view used for displaying Dropbox items */
    GridView gridView;

    /** Current item being edited */
    DropboxItem editItem;

    /** Use by Dropbox API for credentials & authentication */
    DropboxAPI dropboxApi;

    /** Cached reference to the action mode created with the item selection */
    ActionMode actionMode;

    /**
     * When <code>true</code>, loaded items do not replace the current list
     */
    boolean reloadSuppressed = false;

    /** Dialog box displayed when a progress operation is running */
    ProgressDialog progressDialog;

    /**
     * Cached reference to the root view created within onCreateView() method
     */
    View view;

    /** Cached reference to the layout inflater */
    LayoutInflater inflater;

    // //////////////////////////////////
    // Item actions
    // /////////////////////////////////

    /** Open: fetches the file into the temp folder, then opens it */
    void openItem(int position)
    {
        DropboxItem item = (DropboxItem) items.get(position);
        new FetchFileTask(this, item.path, xWriterActivity.getStoragePath(4, getResources()), true).execute(new Integer[] { 0 });
    }

    /** Download: fetches the file into the Documents folder */
    void downloadItem(int position)
    {
        DropboxItem item = (DropboxItem) items.get(position);
        new FetchFileTask(this, item.path, xWriterActivity.getStoragePath(1, getResources()), false).execute(new Integer[] { 0 });
    }

    /** Opens a fetched file in the editor, as the Box fragment opens its files */
    void openNote(String localPath)
    {
        Intent intent = new Intent(getActivity(), NoteActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setType("text/plain");
        intent.setData(Uri.fromFile(new File(localPath)));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("newNote", false);
        startActivity(intent);
    }

    // /////////////////////////////
    // Menu
    // /////////////////////////////

    @Override
    public void addMenuItems(Menu menu)
    {
        MenuItem item = menu.add(0, ITEM_ADD_ACCOUNT, 0, R.string.a);
        item.setIcon(R.drawable.f);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem)
    {
        // Starts the sign-in; onResume finishes it and AddAccountTask stores the account
        if ( menuItem.getItemId() == ITEM_ADD_ACCOUNT )
            ((AndroidAuthSession) dropboxApi.getSession()).startAuthentication(getActivity());
        return true;
    }

    // /////////////////////////////
    // Implementation
    // /////////////////////////////

    private AndroidAuthSession createDropboxApi()
    {
        AppKeyPair appKeys = new AppKeyPair(DROPBOX_KEY, DROPBOX_SECRET);
        final AndroidAuthSession api;
        
        // The stored token pair is used only when the account is linked and items are already
        // present; every other case builds a session from the app keys alone.
        if ( ! ((xWriterApplication) getActivity().getApplication()).dropbox.isUnlinked() && items.size() > 0 )
        {
            String accesToken = ((xWriterApplication) getActivity().getApplication()).dropbox.getAccessKey();
            String accesSecret = ((xWriterApplication) getActivity().getApplication()).dropbox.getAccessSecret();
            
            AccessTokenPair tokenPair = new AccessTokenPair ( accesToken , accesSecret );
            api = new AndroidAuthSession ( appKeys, accessType, tokenPair );
        } else {
            api = new AndroidAuthSession ( appKeys, accessType );
        }
        
        return api;
    }

    /**
     * Uses the "DROPBOX" preference file in private mode (0). Missing keys keep the current field
     * values, so first use sorts by date (1) with folder style 0.
     */
    void loadPreferences()
    {
        SharedPreferences prefs = getActivity().getSharedPreferences("DROPBOX", 0);
        sortOrder = prefs.getInt("OrderBy", sortOrder);
        folderStyle = prefs.getInt("FolderStyle", folderStyle);
    }

    /**
     * Writes the same keys that loadPreferences reads; renaming one side alone loses the setting.
     */
    void savePreferences()
    {
        SharedPreferences.Editor editor = getActivity().getSharedPreferences("DROPBOX", 0).edit();
        editor.putInt("OrderBy", sortOrder);
        editor.putInt("FolderStyle", folderStyle);
        editor.commit();
    }

    void updateSubtitle()
    {
        // When unlinked, the subtitle is cleared with null; otherwise it shows the current remote
        // path.
        String subtitle = null;

        if ( ((xWriterApplication) getActivity().getApplication()).dropbox.isUnlinked() )
            ((xWriterActivity) getActivity()).getSupportActionBar().setSubtitle(subtitle);
        else
        {
            subtitle = ((xWriterApplication) getActivity().getApplication()).dropbox.getRemotePath();
            ((xWriterActivity) getActivity()).getSupportActionBar().setSubtitle(subtitle);
        }
    }

    /**
     * Authenticates the user with the service and loads the items of the
     * current remote path
     */
    void authenticateAndLoad()
    {
        updateSubtitle();

        // Does nothing when unlinked: in that state the grid lists accounts, not items.
        if ( !((xWriterApplication) getActivity().getApplication()).dropbox.isUnlinked() )
        {
            // Recreate the session with the stored access token if it is not linked, or is linked
            // to another account than the chosen one
            AndroidAuthSession session = (AndroidAuthSession) dropboxApi.getSession();
            if ( ! session.isLinked() || ! session.getAccessTokenPair().key.equals(( ( xWriterApplication ) getActivity().getApplication()).dropbox.getAccessKey()) )
            {
                AppKeyPair appKeys = new AppKeyPair(DROPBOX_KEY, DROPBOX_SECRET);
                
                String accesToken = ( ( xWriterApplication ) getActivity().getApplication()).dropbox.getAccessKey();
                String accesSecret = ( ( xWriterApplication ) getActivity().getApplication()).dropbox.getAccessSecret();
                
                AccessTokenPair tokenPair = new AccessTokenPair (accesToken, accesSecret);
                
                AndroidAuthSession api = new AndroidAuthSession(appKeys, accessType, tokenPair);
                // Replaces the API object, so later calls use the session built from the stored
                // token pair.
                dropboxApi = new DropboxAPI(api);
            }

            if ( ((AndroidAuthSession) dropboxApi.getSession()).isLinked() )
            {
                // Load item list from the current remote path
                String bucket = ((xWriterApplication) getActivity().getApplication()).dropbox.getRemotePath();
                // Loading starts only after the session check passes; the task fetches items off
                // the UI thread, then replaces and sorts them on it.
                new LoadItemsTask(this, bucket).execute(new Integer[] { 0 });
            }
        }
    }

    /**
     * Sorts the item list by using the sort order as a criteria.
     */
    void sortItems()
    {
        if ( !((xWriterApplication) getActivity().getApplication()).dropbox.isUnlinked() )
        {
            // Sort the items
            Comparator<DropboxItem> comparator;

            // Any sortOrder other than 1 or 2 keeps the items in their loaded order before folders
            // are moved.
            switch (sortOrder)
            {
                case 1:
                    comparator = new ModifiedDateComparator(this);
                    Collections.sort(items, comparator);
                    break;

                case 2:
                    comparator = new NameComparator(this);
                    Collections.sort(items, comparator);
                    break;

                default:
                    break;
            }

            // Move folders to the beginning of the list
            DropboxItem i;
            List buckets = new ArrayList();

            // Walks backwards so each removal does not shift indexes still to be visited. Example:
            // sorted [fileA, dirB, fileC, dirD] gives buckets [dirD, dirB]. Inserting each at 0
            // yields [dirB, dirD, fileA, fileC], so the sort order is kept within folders and
            // within files.
            for (int j = items.size()-1; j >= 0; --j)
            {
                i = (DropboxItem) items.get(j);
                if ( i.isFolder )
                {
                    i = (DropboxItem) items.remove(j);
                    if ( i != null )
                        buckets.add(i);
                }
            }

            for (int j = 0; j < buckets.size(); ++j)
            {
                i = (DropboxItem) buckets.get(j);
                items.add(0, i);
            }
        }
    }

    void saveAccounts()
    {
        SharedPreferences.Editor editor = getActivity().getSharedPreferences("DROPBOX_ACC", 0).edit();
        // Entries are indexed from 0, as in "AccKey0" and "AccName0". Only the first AccCount
        // entries are read back, so entries beyond a smaller count are ignored.
        int count = accounts.size();

        editor.putInt("AccCount", count);
        for (int i = 0; i < count; ++i)
        {
            DropboxAccount a = (DropboxAccount) accounts.get(i);

            editor.putString("AccKey" + Integer.toString(i), a.key);
            editor.putString("AccScret" + Integer.toString(i), a.secret);
            editor.putString("AccName" + Integer.toString(i), a.name);
        }

        editor.commit();
    }

    void loadAccounts()
    {
        SharedPreferences prefs = getActivity().getSharedPreferences("DROPBOX_ACC", 0);
        int count = prefs.getInt("AccCount", 0);

        // Replaces the accounts list, which a retained fragment keeps when its view is recreated.
        // Any entry missing its key, secret or name is skipped, and the remaining indexes are
        // still read.
        accounts.clear();
        for (int i = 0; i < count; ++i)
        {
            String key = prefs.getString("AccKey" + Integer.toString(i), null);
            String sec = prefs.getString("AccScret" + Integer.toString(i), null);
            String nam = prefs.getString("AccName" + Integer.toString(i), null);

            if ( key != null && sec != null && nam != null )
            {
                DropboxAccount a = new DropboxAccount(this, key, sec, nam);
                accounts.add(a);
            }
        }
    }

    /**
     * Sets up the layout for the grid view
     */
    void setupGrid()
    {
        gridView.setClickable(true);
        gridView.setOnScrollListener(new GridScrollListener(this));
        gridView.setOnItemClickListener(new GridItemClickListener(this));
        gridView.setOnItemLongClickListener(new GridItemLongClickListener(this));

        // Detaches the old adapter before a new one is created, so the grid never keeps a stale
        // adapter.
        gridView.setAdapter(null);
        adapter = null;

        adapter = new DropboxGridAdapter(this, getActivity(), R.layout.dropbox_item);

        // Setup the layout
        gridView.setColumnWidth(0);
        gridView.setNumColumns(1);
        gridView.setVerticalSpacing(0);
        gridView.setHorizontalSpacing(0);
        gridView.setPadding(0, 0, 0, 0);
        gridView.setGravity(Gravity.TOP | Gravity.LEFT);

        gridView.setAdapter(adapter);
    }

    /**
     * Notifies the adapter that new data is available
     */
    void refreshAdapter()
    {
        if ( adapter != null )
            adapter.notifyDataSetChanged();
    }

    /**
     * Clear the icons in the list view, and recycles their bitmaps.
     */
    void recycleImages()
    {
        // Only the children currently attached are visited. Rows scrolled out of view were rebound
        // by the adapter and are not reached here.
        int n = gridView.getChildCount();

        for (int i = 0; i < n; ++i)
        {
            View v = gridView.getChildAt(i);

            // Release memory for the image bitmap
            ImageView iv = (ImageView) v.findViewById(R.id.icon);
            if ( iv == null ) continue;

            Drawable d = iv.getDrawable();

            if ( d != null )
            {
                // Clearing the callback stops the drawable from keeping a reference to the view
                // after it is removed.
                d.setCallback(null);
                iv.setImageDrawable(null);
            }
        }
    }

    // /////////////////////////////
    // System notifications
    // /////////////////////////////

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Retained across configuration changes, so the fields, including the lists, survive
        // activity recreation.
        setRetainInstance(true);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater,
     * android.view.ViewGroup , android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
    {
        this.inflater = inflater;
        
        // The grid must be found before setupGrid and the API object created before
        // authenticateAndLoad, because both dereference them.
        view = inflater.inflate(R.layout.dropbox_fragment, parent, false);

        gridView = (GridView) view.findViewById(R.id.grid);
        ((xWriterActivity) getActivity()).updateTitle();
        
        AndroidAuthSession api = createDropboxApi();
        dropboxApi = new DropboxAPI(api);

        loadAccounts();

        loadPreferences();

        // Set up a grid view that displays all available items
        setupGrid();

        if ( ((xWriterApplication) getActivity().getApplication()).dropbox.isUnlinked() )
            refreshAdapter();
        else
        {
            if ( savedInstanceState != null )
            {
                // Restore the list of items
                // The restored list replaces items as a whole, so DropboxItem has to survive
                // parceling for this path to work.
                items = savedInstanceState.getParcelableArrayList(KEY_ITEMS);
                refreshAdapter();
            }
            else
                // Reload
                authenticateAndLoad();
        }

        return view;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.support.v4.app.Fragment#onDestroy()
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Images are released before the grid is cleared, while its children can still be reached.
        recycleImages();
        ViewCleaner.clearViewGroup(gridView);

        accounts.clear();
        items.clear();
        accounts = null;
        // From here on accounts and items are null, so nothing may read them after destroy.
        items = null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.support.v4.app.Fragment#onPause()
     */
    @Override
    public void onPause()
    {
        super.onPause();
        
        recycleImages();
        // Cancels any progress dialog still showing so it does not outlive the paused screen.
        if ( progressDialog != null ) progressDialog.cancel();

        // Finish the action mode and free up the memory
        if ( actionMode != null )
            actionMode.finish();

        // Selection and edit state are dropped along with the action mode, so a resumed screen
        // starts with nothing selected.
        selectedPosition = -1;
        editItem = null;

        // Save preferences as a backup mechanism
        savePreferences();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.support.v4.app.Fragment#onResume()
     */
    @Override
    public void onResume()
    {
        super.onResume();

        AndroidAuthSession api = (AndroidAuthSession) dropboxApi.getSession();
        
        if (api.authenticationSuccessful())
        {
            try {
                
                api.finishAuthentication();
                // The two fields of the returned token are passed to AddAccountTask as the key and
                // the secret.
                AccessTokenPair accesToken = api.getAccessTokenPair();
                
                new AddAccountTask(this, accesToken.key, accesToken.secret).execute(new Integer[] { 0 });
            }
            catch (IllegalStateException e) {
                
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.support.v4.app.Fragment#onSaveInstanceState(android.os.Bundle)
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // Only items are saved here. Accounts are reloaded from preferences in onCreateView.
        outState.putParcelableArrayList(KEY_ITEMS, items);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.support.v4.app.Fragment#onStart()
     */
    @Override
    public void onStart()
    {
        super.onStart();
    }
}
