/*
 * Shows a single-column list of either the saved accounts or the items of a remote folder,
 * depending on whether the application's accountStore is at its root. At the root the menu offers
 * only adding an account, which runs OAuth, stores the new client in the application and then
 * loads. Inside an account, folder loads and pastes run through a BoxOperationController held in
 * loader, which is detached on pause, attached again on resume or view rebuild, and cancelled on
 * destroy. items and objects hold the listing, and sortItems keeps the two aligned; selection
 * feeds copy, move, rename and delete. Back presses step up through accountStore.
 */
package com.solmetec.xwriter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.box.boxandroidlibv2.BoxAndroidClient;
import com.box.boxandroidlibv2.activities.OAuthActivity;
import com.box.boxandroidlibv2.dao.BoxAndroidOAuthData;
import com.box.boxjavalibv2.dao.BoxTypedObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class BoxFolderFragment extends BaseMenuFragment {
    /**
     * Group ids of the menu items: top-level actions, folder operations, sort, the style submenu
     * entry and the styles.
     */
    final int GROUP_ACTIONS = 0;
    final int GROUP_FOLDER_OPS = 1;
    final int GROUP_SORT = 2;
    final int GROUP_STYLE_MENU = 3;
    final int GROUP_STYLE = 4;
    /**
     * Ids 10 to 15 are top-level and submenu entries, 20 is the only item shown at the root, and
     * 30 and 31 open the new-folder and new-file dialogs. Sort items use ids 1 to 3 and style
     * items start at 0, so onMenuItemSelected tells them apart by group id.
     */
    final int ITEM_ADD_MENU = 10;
    final int ITEM_VIEW_MENU = 11;
    final int ITEM_SORT_MENU = 12;
    final int ITEM_STYLE_MENU = 13;
    final int ITEM_PASTE = 14;
    final int ITEM_STYLE_SUBMENU = 15;
    final int ITEM_ADD_ACCOUNT = 20;
    final int ITEM_NEW_FOLDER = 30;
    final int ITEM_NEW_FILE = 31;
    /**
     * Index of the chosen page style, taken from a GROUP_STYLE item id and kept under
     * "FolderStyle" in the "BOX" preferences across pauses.
     */
    int folderStyle;
    /**
     * Accounts listed at the root; saveAccounts stores each NamedPath's name as AccToken<i> and
     * its path as AccName<i>.
     */
    ArrayList<NamedPath> accounts;
    LayoutInflater inflater;
    GridView gridView;
    /**
     * items and objects run in parallel, and showRenameDialog reads both at the same position.
     * selection keys are indices into items.
     */
    ArrayList<FileInfo> items;
    /**
     * Holds BoxTypedObject entries, each matched to a FileInfo through getId() equal to its name2.
     */
    ArrayList objects;
    BaseAdapter adapter;
    SparseBooleanArray selection;
    /**
     * Set by onCreateView when this retained instance already had an inflater, meaning only the
     * view was rebuilt; the folder is then not reloaded.
     */
    boolean recreated;
    /**
     * Tells onResume to reload the folder. It is set before the editor opens and after a detached
     * loader finished, and it is cleared when a load starts.
     */
    boolean pendingRefresh;
    ActionMode actionMode;
    /**
     * Controller of the running load or paste, or null when none is held; the lifecycle methods
     * attach, detach or cancel it.
     */
    BoxOperationController loader;

    public BoxFolderFragment() {
        folderStyle = 0;
        accounts = new ArrayList();
        items = new ArrayList();
        objects = new ArrayList();
        selection = new SparseBooleanArray();
        recreated = false;
        pendingRefresh = false;
        loader = null;
    }

    /**
     * Reads the client that onOAuthResult stored in the application, so it is shared
     * application-wide rather than held by this fragment.
     */
    final BoxAndroidClient getClient() {
        return ((xWriterApplication) getActivity().getApplication()).getBoxClient();
    }

    /**
     * Launches the OAuth screen with request code 0, so its result comes back through the
     * activity, passing the application's client id and secret.
     */
    private void startOAuth() {
        Activity activity = getActivity();
        xWriterApplication xWriterApplication = (xWriterApplication) activity.getApplication();
        activity.startActivityForResult(OAuthActivity.createOAuthActivityIntent(activity, xWriterApplication.getClientId(), xWriterApplication.getClientSecret(), false), 0);
    }

    @Override
    public void refresh() {
        refreshList();
    }

    /**
     * The message is string H, a space, the account's path and a question mark. Only the positive
     * button removes the account, through AccountRemoveListener with the same position.
     */
    void confirmRemove(int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String s = new StringBuilder(
                String.valueOf(getResources().getString(R.string.H)))
                .append(" ")
                .append(accounts.get(position).path).append("?")
                .toString();
        builder.setTitle(R.string.I);
        builder.setMessage(s);
        builder.setPositiveButton(R.string.bs, new AccountRemoveListener(
                this, position));
        builder.setNegativeButton(R.string.q, new DialogClickListener(this));
        builder.show();
    }

    /**
     * A resultCode of 0 (Activity.RESULT_CANCELED) only shows a toast; any other code reads the
     * OAuth data from the "boxAndroidClient_oauth" extra.
     */
    public void onOAuthResult(int resultCode, Intent data) {
        if (resultCode == 0) {
            ((xWriterActivity) getActivity()).showShortToast(R.string.n);
        } else {
            xWriterApplication xWriterApplication = (xWriterApplication) getActivity().getApplication();
            BoxAndroidOAuthData boxAndroidOAuthData = (BoxAndroidOAuthData) data.getParcelableExtra("boxAndroidClient_oauth");
            // A fresh client is built, authenticated, given a refresh listener and stored with
            // setBoxClient, all before the folder load starts.
            BoxAndroidClient client = new BoxAndroidClient(xWriterApplication.getClientId(), xWriterApplication.getClientSecret(), null, null);
            client.authenticate(boxAndroidOAuthData);
            client.addOAuthRefreshListener(new OAuthRefreshHandler(this, xWriterApplication));
            xWriterApplication.setBoxClient(client);
            loadFolderContents(client);
        }
    }

    @Override
    public void addMenuItems(Menu menu) {
        // accountStore.isRoot() gates the whole menu. The fragment's own isClipboardEmpty() is
        // true when the registry holds no entries, so ITEM_PASTE appears only while entries
        // wait there.
        if (!((xWriterApplication) getActivity().getApplication()).accountStore.isRoot()) {
            // Each top-level entry is forced onto the action bar; the add submenu holds the
            // new-folder and new-file items.
            SubMenu addSubMenu = menu.addSubMenu(GROUP_ACTIONS, ITEM_ADD_MENU, 0, R.string.a);
            addSubMenu.add(GROUP_FOLDER_OPS, ITEM_NEW_FOLDER, 0, R.string.cA);
            addSubMenu.add(GROUP_FOLDER_OPS, ITEM_NEW_FILE, 0, R.string.au);
            MenuItem item = addSubMenu.getItem();
            item.setIcon(R.drawable.f);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

            if (!isClipboardEmpty()) {
                MenuItem item2 = menu.add(GROUP_ACTIONS, ITEM_PASTE, 0, R.string.bC);
                item2.setIcon(R.drawable.G);
                item2.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }

            // The ids 1, 2 and 3 given here become xWriterActivity.orderBy and choose the
            // comparator in sortItems.
            SubMenu addSubMenu2 = menu.addSubMenu(GROUP_ACTIONS, ITEM_SORT_MENU, 0, R.string.cq);
            addSubMenu2.add(GROUP_SORT, 1, 0, R.string.aW);
            addSubMenu2.add(GROUP_SORT, 2, 0, R.string.cv);
            addSubMenu2.add(GROUP_SORT, 3, 0, R.string.cp);
            MenuItem item3 = addSubMenu2.getItem();
            item3.setIcon(R.drawable.I);
            item3.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

            SubMenu addSubMenu3 = menu.addSubMenu(
                    GROUP_ACTIONS, ITEM_STYLE_MENU, 0, R.string.bw);
            SubMenu addSubMenu4 = addSubMenu3.addSubMenu(
                    GROUP_STYLE_MENU, ITEM_STYLE_SUBMENU, 0, R.string.ax);
            // Style item ids run from 0 to PageStyles.defaultPageCount - 1, and FileUtils supplies
            // each title and icon by that same index.
            for (int i = 0; i < PageStyles.defaultPageCount; i++) {
                MenuItem item4 = addSubMenu4.add(GROUP_STYLE, i, 0,
                        FileUtils.getTitleResId(i));
                item4.setIcon(FileUtils.getColorResId(i));
            }
            addSubMenu4.getItem().setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            MenuItem item5 = addSubMenu3.getItem();
            item5.setIcon(R.drawable.b);
            item5.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else {
            // At the root only the add-account item exists.
            MenuItem item = menu.add(GROUP_ACTIONS, ITEM_ADD_ACCOUNT, 0, R.string.a);
            item.setIcon(R.drawable.f);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
    }

    void loadFolderContents(BoxAndroidClient boxAndroidClient) {
        RefreshHandler loginResultHandler = new RefreshHandler(this);
        // The login runs on its own thread, and RefreshHandler carries the result back.
        new Thread(new UserLoginRunnable(this,
                boxAndroidClient,
                loginResultHandler)).start();
    }

    /**
     * pendingRefresh is set first so onResume reloads the folder once the editor returns.
     * NoteActivity gets a text/plain VIEW of the local file plus the folder id, file id and
     * new-file flag as extras.
     */
    void openNote(String localPath, String folderId, String fileId, boolean newFile) {
        pendingRefresh = true;
        Intent intent = new Intent(getActivity(), NoteActivity.class);
        intent.setAction("android.intent.action.VIEW");
        intent.setType("text/plain");
        intent.setData(Uri.fromFile(new File(localPath)));
        // Lets the editor write to the local file.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("box", true);
        intent.putExtra("folderId", folderId);
        intent.putExtra("fileId", fileId);
        intent.putExtra("newNote", newFile);
        startActivity(intent);
    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // At the root only ITEM_ADD_ACCOUNT is acted on, and then only with a network.
        if (((xWriterApplication) getActivity().getApplication()).accountStore.isRoot()) {
            if (itemId == ITEM_ADD_ACCOUNT) {
                if (!FileUtils.isNetworkAvailable(getActivity())) {
                    ((xWriterActivity) getActivity()).showShortToast(R.string.bb);
                } else {
                    startOAuth();
                }
            }
        } else {
            int groupId = menuItem.getGroupId();
            if (groupId == GROUP_ACTIONS) {
                switch (itemId) {
                    default:
                        break;
                    case ITEM_PASTE:
                        // Free versions get a toast instead of a paste.
                        if (((xWriterApplication) getActivity().getApplication()).isFreeVersion()) {
                            ((xWriterActivity) getActivity()).showShortToast(R.string.bK);
                        } else if (!isClipboardEmpty()) {
                            Clipboard clipboard = ((xWriterApplication) getActivity().getApplication()).getRegistry();

                            if (clipboard.hasEntries()) {
                                // The paste is refused with a toast when the registry mode is 2,
                                // its accessKey equals the current account path and the first
                                // entry's parentPath equals the current folder path; only the
                                // first entry is compared.
                                if (clipboard.mode == 2 && ((xWriterApplication) getActivity().getApplication()).accountStore.getPath().equals(clipboard.accessKey) && ((FileInfo) clipboard.entries.get(0)).parentPath.equals(((xWriterApplication) getActivity().getApplication()).accountStore.peekPath())) {
                                    ((xWriterActivity) getActivity()).showShortToast(R.string.ad);
                                } else {
                                    // Otherwise the entries go into the current folder: peekName
                                    // gives its id and peekPath its path. The new controller
                                    // replaces loader so that pause and destroy reach it.
                                    String folderId = ((xWriterApplication) getActivity().getApplication()).accountStore.peekName();
                                    String folderPath = ((xWriterApplication) getActivity().getApplication()).accountStore.peekPath();
                                    loader = new BoxOperationController(this);
                                    loader.uploadItems(folderId, folderPath, clipboard);
                                }
                            }
                        }
                        break;
                }
            } else if (groupId == GROUP_FOLDER_OPS) {
                switch (itemId) {
                    default:
                        break;
                    case ITEM_NEW_FOLDER:
                        showNewFolderDialog();
                        break;
                    case ITEM_NEW_FILE:
                        showNewFileDialog();
                        break;
                }
            } else if (groupId == GROUP_SORT) {
                // Picking the active order does nothing; otherwise the new order is stored on the
                // activity, and the list is re-sorted and redrawn.
                if (itemId != ((xWriterActivity) getActivity()).orderBy) {
                    ((xWriterActivity) getActivity()).orderBy = itemId;
                    sortItems();
                    notifyDataChanged();
                }
            } else if (groupId == GROUP_STYLE) {
                // Only the field and a redraw change here; saveFolderStyle persists the value in
                // onPause.
                folderStyle = itemId;
                notifyDataChanged();
            }
        }
        // Every selection is reported as handled, unknown ids included.
        return true;
    }

    /**
     * Copies the items at the selected indices into the registry with the current account path,
     * peekName (the folder id paste also uses) and the move flag, then toasts a count. For
     * example, 3 items with move true give "3 " plus string aI. Returns false and leaves the
     * registry untouched when the registry is null or nothing is selected.
     */
    boolean transferSelected(boolean move) {
        boolean result = false;
        Clipboard clipboard = ((xWriterApplication) getActivity().getApplication()).getRegistry();
        if (clipboard != null) {
            int size = selection.size();
            ArrayList mySelection = new ArrayList();
            for (int i = 0; i < size; i++) {
                int index = selection.keyAt(i);
                mySelection.add(items.get(index));
            }
            if (mySelection.size() > 0) {
                clipboard.setAccount(((xWriterApplication) getActivity().getApplication()).accountStore.getPath(), ((xWriterApplication) getActivity().getApplication()).accountStore.peekName(), move, mySelection);

                String text = new String(
                        new StringBuilder(String.valueOf(
                                Integer.toString(mySelection.size())))
                                .append(" ")
                                .append(move ? getResources().getString(
                                        R.string.aI)
                                        : getResources().getString(
                                                R.string.aH)).toString());
                ((xWriterActivity) getActivity()).showShortText(text);
                result = true;
            }
        }
        return result;
    }

    @Override
    public boolean shouldInterceptBack() {
        boolean result;
        // At the root back is never claimed. Elsewhere it is claimed while an action mode is open
        // or when accountStore is more than one level deep: depth 2 returns true, depth 1 false.
        if (((xWriterApplication) getActivity().getApplication()).accountStore.isRoot()) {
            result = false;
        } else if (actionMode != null) {
            result = true;
        } else {
            result = ((xWriterApplication) getActivity().getApplication()).accountStore.depth() > 1;
        }
        return result;
    }

    /**
     * position must be a valid index into items.
     */
    boolean isFolderAt(int position) {
        boolean result = true;
        FileInfo fileInfo = items.get(position);
        if (!fileInfo.isFolder) {
            result = false;
        }
        return result;
    }

    @Override
    public boolean handleBack() {
        boolean result = false;
        // Mirrors shouldInterceptBack: an open action mode is closed first; otherwise leave()
        // steps up a level and a non-null result reloads the new folder. A null result starts no
        // load and only redraws the title, subtitle and list. Every non-root case returns true.
        if (!((xWriterApplication) getActivity().getApplication()).accountStore.isRoot()) {
            if (actionMode != null) {
                actionMode.finish();
                result = true;
            } else if (((xWriterApplication) getActivity().getApplication()).accountStore.leave() != null) {
                refreshList();
                result = true;
            } else {
                notifyActivity();
                updateSubtitle();
                notifyDataChanged();
                result = true;
            }
        }
        return result;
    }

    void loadFolderStyle() {
        // Mode 0 is Context.MODE_PRIVATE, and the current folderStyle is the default when nothing
        // was saved.
        folderStyle = getActivity().getSharedPreferences("BOX", 0).getInt("FolderStyle", folderStyle);
    }

    void saveFolderStyle() {
        SharedPreferences.Editor editor = getActivity().getSharedPreferences("BOX", 0).edit();
        editor.putInt("FolderStyle", folderStyle);
        // commit() writes synchronously, so the value is stored before onPause returns.
        editor.commit();
    }

    void confirmDelete() {
        // Without a network no dialog appears; the confirm button hands off to
        // ConfirmClickListener.
        if (!FileUtils.isNetworkAvailable(getActivity())) {
            ((xWriterActivity) getActivity()).showShortToast(R.string.bb);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(getResources().getString(R.string.L));
            builder.setPositiveButton(R.string.bs, new ConfirmClickListener(this));
            builder.setNegativeButton(R.string.q, new DeleteCancelClickListener(this));
            builder.show();
        }
    }

    void showRenameDialog() {
        if (!FileUtils.isNetworkAvailable(getActivity())) {
            ((xWriterActivity) getActivity()).showShortToast(R.string.bb);
        } else {
            View view = inflater.inflate(R.layout.a, null);
            // keyAt(0) is the smallest selected index, because SparseBooleanArray keeps its keys
            // ascending, so with several items selected the first in list order is renamed; at
            // least one must be selected. The same position is read from items and objects, which
            // relies on sortItems keeping them aligned.
            int position = selection.keyAt(0);
            FileInfo fileInfo = items.get(position);
            BoxTypedObject boxTypedObject = (BoxTypedObject) objects.get(position);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            EditText editText = (EditText) view.findViewById(R.id.aM);
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService("input_method");
            if (fileInfo.isFolder) {
                editText.setHint(R.string.V);
            } else {
                editText.setHint(R.string.Z);
            }
            builder.setView(view);
            builder.setMessage(new StringBuilder(
                    String.valueOf(getResources().getString(R.string.bR)))
                    .append(" '").append(fileInfo.name).append("'?").toString());
            builder.setPositiveButton(R.string.bs,
                    new RenameClickListener(this, inputMethodManager,
                            editText, fileInfo, boxTypedObject));
            builder.setNegativeButton(R.string.q, new CancelClickListener(this));
            builder.setOnCancelListener(new CancelListener(this));
            AlertDialog alertDialog = builder.show();
            // The focus and dismiss listeners are set after show() because they take the
            // AlertDialog it returns.
            editText.setOnFocusChangeListener(new SoftInputFocusListener(this,
                    alertDialog));
            alertDialog.setOnDismissListener(new DismissFinishListener(this));
        }
    }

    void showNewFolderDialog() {
        if (!FileUtils.isNetworkAvailable(getActivity())) {
            ((xWriterActivity) getActivity()).showShortToast(R.string.bb);
        } else {
            // Same layout as the rename and new-file dialogs, with R.id.aM as the name field.
            View view = inflater.inflate(R.layout.a, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            EditText editText = (EditText) view.findViewById(R.id.aM);
            InputMethodManager imManager = (InputMethodManager) getActivity().getSystemService("input_method");
            editText.setHint(R.string.Z);
            builder.setView(view);
            builder.setTitle(R.string.bk);
            builder.setPositiveButton(R.string.a, new CreateDocumentClickListener(this, imManager, editText));
            builder.setNegativeButton(R.string.q, new DismissClickListener(this));
            AlertDialog alertDialog = builder.show();
            editText.setOnFocusChangeListener(new KeyboardShowFocusListener(this, alertDialog));
        }
    }

    void showNewFileDialog() {
        if (!FileUtils.isNetworkAvailable(getActivity())) {
            ((xWriterActivity) getActivity()).showShortToast(R.string.bb);
        } else {
            // Unlike the folder dialog, no hint is set on the name field here.
            View rootView = inflater.inflate(R.layout.a, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            EditText editText = (EditText) rootView.findViewById(R.id.aM);
            InputMethodManager imManager = (InputMethodManager) getActivity().getSystemService("input_method");
            builder.setView(rootView);
            builder.setTitle(R.string.bh);
            builder.setPositiveButton(R.string.z, new CreateFileClickListener(this, imManager, editText));
            builder.setNegativeButton(R.string.q, new NoOpClickListener(this));
            AlertDialog alertDialog = builder.show();
            editText.setOnFocusChangeListener(new SoftInputModeFocusListener(this, alertDialog));
        }
    }

    void updateSubtitle() {
        if (((xWriterApplication) getActivity().getApplication()).accountStore.isRoot()) {
            ((xWriterActivity) getActivity()).getSupportActionBar().setSubtitle(null);
        } else {
            // Inside an account the subtitle is the current path from peekPath.
            String accountName = ((xWriterApplication) getActivity().getApplication()).accountStore.peekPath();
            ((xWriterActivity) getActivity()).getSupportActionBar().setSubtitle(accountName);
        }
    }

    void refreshList() {
        // When logged out, the subtitle and the account list are redrawn. With no network a toast
        // is shown and pendingRefresh stays as it was.
        if (((xWriterApplication) getActivity().getApplication()).accountStore.isRoot()) {
            updateSubtitle();
            notifyDataChanged();
        } else if (!FileUtils.isNetworkAvailable(getActivity())) {
            ((xWriterActivity) getActivity()).showShortToast(R.string.bb);
        } else {
            // pendingRefresh is cleared before the load begins. Each call makes a fresh controller
            // that replaces loader, so onPause and onDestroy act on the latest one.
            pendingRefresh = false;
            String accountId = ((xWriterApplication) getActivity().getApplication()).accountStore.peekName();
            String accountName = ((xWriterApplication) getActivity().getApplication()).accountStore.peekPath();
            loader = new BoxOperationController(this);
            loader.loadFolder(accountId, accountName);
        }
    }

    void sortItems() {
        if (!((xWriterApplication) getActivity().getApplication()).accountStore.isRoot()) {
            switch (((xWriterActivity) getActivity()).orderBy) {
                // Modes 0 and 1 share ModifiedDescComparator. Any other mode keeps the current order, but
                // folders are still moved to the front.
                case 0:
                case 1:
                    Collections.sort(items, new ModifiedDescComparator(this));
                    break;
                case 2:
                    Collections.sort(items, new FileInfoNameComparator(this));
                    break;
                case 3:
                    Collections.sort(items, new FileInfoSizeComparator(this));
                default:
                    break;
            }

            // move folders to the front, keeping their sorted order
            List locked = new ArrayList();
            // Walking backwards lets remove(i) run without shifting indices still to visit, and
            // collects folders last first; inserting each at index 0 then restores their sorted
            // order. Example: [A folder, b, C folder] gives locked [C, A], then [C, b] and finally
            // [A, C, b].
            for (int i = items.size() - 1; i >= 0; i--) {
                FileInfo fileInfo = items.get(i);
                if (fileInfo.isFolder) {
                    FileInfo fileItem = items.remove(i);
                    if (fileItem != null) {
                        locked.add(fileItem);
                    }
                }
            }
            Iterator locedIte = locked.iterator();

            while (locedIte.hasNext()) {
                FileInfo fileItem = (FileInfo) locedIte.next();
                items.add(0, fileItem);
            }

            // objects is put in the order of items (name2 is the Box id), so a position names the
            // same entry in both lists.
            ArrayList sortedObjects = new ArrayList();
            for (FileInfo fileItem : items) {
                // Each item scans all of objects, so the cost grows with the product of both
                // sizes; an object whose id matches no item's name2 drops out of objects.
                for (Object object : objects) {
                    if (((BoxTypedObject) object).getId().equals(fileItem.name2)) {
                        sortedObjects.add(object);
                    }
                }
            }
            objects.clear();
            objects.addAll(sortedObjects);
        }
    }

    /**
     * Writes AccCount and one AccToken<i>/AccName<i> pair per account. Keys past the new count
     * stay stored, but loadAccounts reads only up to AccCount: after removing one of three
     * accounts, only indices 0 and 1 are read.
     */
    void saveAccounts() {
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplication()).edit();
        int size = accounts.size();
        edit.putInt("AccCount", size);
        for (int i = 0; i < size; i++) {
            NamedPath namedPath = accounts.get(i);
            edit.putString("AccToken" + Integer.toString(i), namedPath.name);
            edit.putString("AccName" + Integer.toString(i), namedPath.path);
        }

        edit.commit();
    }

    /**
     * Appends to accounts rather than replacing them, and skips any index whose token or name is
     * missing. onCreate calls it, which happens once per instance because the fragment is
     * retained.
     */
    void loadAccounts() {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplication());
        int count = defaultSharedPreferences.getInt("AccCount", 0);
        for (int i = 0; i < count; i++) {
            String accountToken = defaultSharedPreferences.getString("AccToken" + Integer.toString(i), null);
            String accountName = defaultSharedPreferences.getString("AccName" + Integer.toString(i), null);

            if (accountToken != null && accountName != null) {
                NamedPath namedPath = new NamedPath(accountToken, accountName);
                accounts.add(namedPath);
            }
        }

    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setHasOptionsMenu(true);
        // setRetainInstance keeps this instance, with its lists and loader, across activity
        // recreation, so onCreate and loadAccounts do not run again then.
        setRetainInstance(true);
        loadAccounts();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // inflater is non-null only when an earlier onCreateView ran on this retained instance, so
        // recreated marks a rebuilt view whose items are still held.
        recreated = (inflater != null);
        // A loader that finished while no view existed is dropped; a running one is attached to
        // this fragment.
        if (loader != null) {
            if (loader.allTasksFinished()) {
                loader = null;
            } else {
                loader.attach(this);
            }
        }

        inflater = layoutInflater;
        View view = inflater.inflate(R.layout.h, viewGroup, false);
        gridView = (GridView) view.findViewById(R.id.M);
        setupGrid();
        loadFolderStyle();


        // At the root the accounts show at once. Inside an account a first view loads the folder,
        // while a rebuilt view reuses the items it holds.
        if (((xWriterApplication) getActivity().getApplication()).accountStore.isRoot()) {
            notifyDataChanged();
        } else if (!recreated) {
            refreshList();
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loader != null) {
            // Any controller still held is cancelled when the fragment is finally destroyed.
            loader.cancelTasks(true);
            loader = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (loader != null) {
            // The loader stays detached while paused, and onResume or onCreateView attaches it
            // again.
            loader.detach();
        }
        // An open action mode is closed on pause, so selection mode never survives a pause.
        if (actionMode != null) {
            actionMode.finish();
        }

        // The style is written on every pause.
        saveFolderStyle();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((xWriterActivity) getActivity()).invalidateMenu();
        // Title and subtitle are refreshed before any reload so they match accountStore's current
        // level.
        notifyActivity();
        updateSubtitle();
        if (loader != null && loader.fragment == null) {
            // Detached by onPause: a controller that finished meanwhile dropped its result, so the
            // folder is loaded again, and a running one is attached to this fragment again.
            if (loader.allTasksFinished()) {
                loader = null;
                pendingRefresh = true;
            } else {
                loader.attach(this);
            }
        }
        if (pendingRefresh) {
            refreshList();
        }
    }


    /**
     * Listeners are given this fragment. The adapter is rebuilt from 60 dp converted to pixels and
     * the selection highlight color, and the grid is laid out as one column with no spacing or
     * padding.
     */
    void setupGrid() {
        gridView.setClickable(true);
        gridView.setOnScrollListener(new ScrollStateListener(this));
        gridView.setOnItemClickListener(new ItemClickListener(this));
        gridView.setOnItemLongClickListener(new ItemLongClickListener(this));
        gridView.setAdapter(null);
        adapter = null;
        int textColor = getResources().getColor(MenuIds.selectionHighlightColorId);
        adapter = new DocumentListAdapter(this, ((xWriterActivity) getActivity()).dpToPx(60), textColor);
        gridView.setColumnWidth(0);
        gridView.setNumColumns(1);
        gridView.setVerticalSpacing(0);
        gridView.setHorizontalSpacing(0);
        gridView.setPadding(0, 0, 0, 0);
        gridView.setGravity(51);
        gridView.setAdapter(adapter);
    }

    void notifyDataChanged() {
        // adapter is null until setupGrid runs, so calls made before the first view are ignored.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    boolean hasSelection() {
        return selection.size() > 0;
    }

    /**
     * Unmarks every item. The action mode stays open; callers read the selection before this.
     */
    void clearSelection() {
        selection.clear();
        notifyDataChanged();
    }

    boolean isSingleSelected() {
        return selection.size() == 1;
    }

    void notifyActivity() {
        xWriterActivity xWriterActivity = (xWriterActivity) getActivity();
        // getActivity() returns null while the fragment is detached, and the title update is then
        // skipped.
        if (xWriterActivity != null) {
            xWriterActivity.updateTitle();
        }
    }

    boolean isClipboardEmpty() {
        // True when the registry holds no entries. This is unrelated to
        // accountStore.isRoot().
        return !((xWriterApplication) getActivity().getApplication()).getRegistry().hasEntries();
    }

}
