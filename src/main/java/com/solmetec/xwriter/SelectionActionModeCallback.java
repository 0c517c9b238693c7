/*
 * Builds the action bar menu for a selection and routes each click to the fragment's operations.
 * Top-level items have ids 0 to 3 in group 0, while page-style items reuse ids from 0 below
 * defaultPageCount in group idFifth, so the group id tells them apart and a style item's id is its
 * style index. onPrepareActionMode hides rename unless exactly one item is selected, and
 * onDestroyActionMode clears the fragment's action mode and selection.
 */
package com.solmetec.xwriter;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;

/**
 * Contextual menu for selected entries. In folder mode it acts on a folder (delete, rename,
 * move, page style); otherwise on notes (delete, rename, move, copy).
 */
final class SelectionActionModeCallback implements ActionMode.Callback {
  final NoteListFragment fragment;
  final int idFirst, idSecond, idThird, idFourth, idFifth;
  /**
   * Fixed at construction; decides both which items the menu gets and how clicks are read.
   */
  boolean folderMode;

  SelectionActionModeCallback(NoteListFragment frag, boolean folders) {
    super();
    fragment = frag;
    idFirst = 0;
    idSecond = 1;
    idThird = 2;
    idFourth = 3;
    idFifth = 4;
    folderMode = folders;
  }

  @Override
  final public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
    //return true = the click has been handled here
    if (fragment.hasSelection()) {
      int id = item.getItemId();
      if (folderMode) {
        int n = 0, groupId = item.getGroupId();
        // Folder actions use only the first selected position.
        n = fragment.selected.keyAt(0);
        if (groupId == 0) {
          if (id == idFirst) { //delete
            fragment.flushCache();
            fragment.confirmDelete(n);
            mode.finish();
          } else if (id == idSecond) { //rename
            fragment.flushCache();
            fragment.renameFolder(n);
            mode.finish();
          } else if (id == idThird) { //move
            fragment.flushCache();
            // A copy of the folder is kept as moveTarget, then the action mode ends and the
            // fragment refreshes its state.
            fragment.moveTarget = new FolderEntry((FolderEntry) fragment.folders.get(n));
            String showMsg = new String("1 "+fragment.getResources().getString(R.string.selectedToMove));
            ((xWriterActivity) fragment.getActivity()).showShortText(showMsg);
            fragment.refreshActivityState();
            mode.finish();
          }
        } else { //page style click
          if (groupId == idFifth) {
            // Choosing the folder's current style does nothing and leaves the action mode open.
            if (id != ((FolderEntry) fragment.folders.get(n)).style) {
              FolderEntry f = (FolderEntry) fragment.folders.get(n);
              // The style is stored in the database, keyed by the entry's row id, before
              // the in-memory entry changes.
              NoteListFragment.db.setFolderStyle(f.id.longValue(), id);
              f.style = id;
              fragment.refreshAdapter();
              mode.finish();
            }
          }
        }
      } else {
        if (id == idFirst) { //delete
          fragment.flushCache();
          // Delete and rename open dialogs and keep the action mode running; move and copy finish
          // it.
          fragment.showConfirmDialog();
        } else if (id == idSecond) { //rename
          fragment.flushCache();
          fragment.showRenameDialog();
        } else if (id == idThird) {
          fragment.flushCache();
          // true moves the selected notes (idThird) and false copies them (idFourth).
          fragment.applyToSelected(true);
          fragment.refreshActivityState();
          mode.finish();
        } else if (id == idFourth) {
          fragment.flushCache();
          fragment.applyToSelected(false);
          fragment.refreshActivityState();
          mode.finish();
        }
      }
    }
    return (true);
  }

  @Override
  final public boolean onCreateActionMode(ActionMode mode, Menu menu) {
    menu.add(Menu.NONE,
             idFirst,
             Menu.NONE,
             R.string.delete).setIcon(R.drawable.icDelete).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

    menu.add(Menu.NONE,
             idSecond,
             Menu.NONE,
             R.string.rename).setIcon(R.drawable.icRename).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

    menu.add(Menu.NONE,
             idThird,
             Menu.NONE,
             R.string.move).setIcon(R.drawable.icMove).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

    // Copy exists only for notes, and the page-style submenu only for folders.
    if (!folderMode) {
      menu.add(Menu.NONE,
               idFourth,
               Menu.NONE,
               R.string.copy).setIcon(R.drawable.icCopy).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    if (folderMode) {
      SubMenu styles = menu.addSubMenu(Menu.NONE, idFifth, Menu.NONE, R.string.pageStyle);
      int i;
      for (i = 0; i < PageStyles.defaultPageCount; i++) {
        // Item id i is the style index that onActionItemClicked compares with and stores as the
        // folder's style.
        styles.add(idFifth, i, Menu.NONE, FileUtils.getTitleResId(i)).setIcon(FileUtils.getColorResId(i));
      }
      MenuItem subItem = styles.getItem();
      subItem.setIcon(R.drawable.icPageStyle).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
      return (true);
    }
    return (true);
  }

  @Override
  final public void onDestroyActionMode(ActionMode mode) {
    //unselect the item
    fragment.actionMode = null;
    fragment.selected.clear();
    fragment.refreshAdapter();
  }

  @Override
  final public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
    // rename is only available for a single selection
    final MenuItem itemRen = menu.findItem(1);
    if (!fragment.hasSingleSelection()) {
      itemRen.setVisible(false);
    } else {
      itemRen.setVisible(true);
    }
    return (false);
  }

}
