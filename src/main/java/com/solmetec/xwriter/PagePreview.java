/*
 * Shows a document's pages as a grid of thumbnails and lets the user delete, move or insert pages
 * through a long-press context menu. The page texts and styling arrive as Intent extras in
 * onCreate, and createPreview draws one shared background bitmap for the chosen template. A menu
 * choice only arms a pending operation by storing the selected page in moveFromIndex or
 * mergeFromIndex; the next grid tap goes to the click listener. Back cancels a pending operation
 * before it leaves the screen.
 */
package com.solmetec.xwriter;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PagePreview extends SherlockActivity {
	public Drawable previewDrawable;

	public Bitmap previewBitmap;

	int pageTemplate;
	int typeFace;
	int textColor;
	List<String> pageTexts;

	/**
	 * -1 means no insert is pending; otherwise this holds the index of the page waiting to be
	 * placed. moveFromIndex works the same way for moves.
	 */
	int mergeFromIndex = -1;
	int moveFromIndex = -1;
	/**
	 * Index of the long-pressed page that context-menu actions apply to; it is -1 until a page is
	 * chosen.
	 */
	int selectedIndex = -1;
	int columnWidth = 210;
	int itemHeight = 270;
	boolean editable = true;
	
	GridView gridView;
	BaseAdapter adapter;
	
	GridView getGridView() {
		return gridView;
	}
	
	
	/**
	 * Offers only placements that change the order. Moving index 2 onto target 3 hides "Place
	 * before", since index 2 already sits before 3, and moving index 4 onto target 3 hides "Place
	 * after". The labels show targetIndex + 1 because pages are numbered from 1.
	 */
	void showPlacementDialog(int currentIndex, int targetIndex) {
		boolean allowPosBtn = true, allowNeutralBtn = true;
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		if (currentIndex == targetIndex-1) {
			allowPosBtn = false;
		} else if (targetIndex+1 == currentIndex) {
			allowNeutralBtn = false;
		}
		b.setTitle(R.string.movePage);
		if (allowPosBtn) {
			b.setPositiveButton("Place before pg "+Integer.toString(targetIndex+1), 
					new MoveBeforeDialogListener(this, currentIndex, targetIndex));
		}
		if (allowNeutralBtn) {
			b.setNeutralButton("Place after pg "+Integer.toString(targetIndex+1),
					new MoveAfterDialogListener(this, currentIndex, targetIndex));
		}
		b.setNegativeButton(R.string.cancel, new PlacementCancelListener(this));
		b.show();
	}

	void showToast(String message) {
		Toast t = Toast.makeText(this, message, Toast.LENGTH_SHORT);
		t.setGravity(Gravity.BOTTOM, 0, 0);
		t.show();
	}
	
	int dpToPx(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	void setupGrid() {
 
        if (gridView.getAdapter() != null) {
        	gridView.setAdapter(null);
        	adapter = null;
        }
		adapter = new PageListAdapter(this, this,
				R.layout.pageListItem);
        gridView.setColumnWidth(columnWidth);
        gridView.setNumColumns(GridView.AUTO_FIT);
        gridView.setVerticalSpacing(dpToPx(10));
		gridView.setHorizontalSpacing(dpToPx(10));
		gridView.setGravity(Gravity.CENTER);
        gridView.setAdapter(adapter);
	}
	
	void showToastRes(int resID) {
		Toast t = Toast.makeText(this, resID, Toast.LENGTH_SHORT);
		t.setGravity(Gravity.BOTTOM, 0, 0);
		t.show();
	}
	
	void deletePage() {
		// The last remaining page cannot be deleted; the check counts the grid's child views.
		if (gridView.getChildCount() == 1) {
			showToastRes(R.string.cannotDeletePage);
		} else {
			((xWriterApplication)this.getApplication()).addRange(0, selectedIndex);
			// Removal works because pageTexts is an ArrayList copy made in onCreate.
			pageTexts.remove(selectedIndex);
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	void createPreview() {
		Canvas c = new Canvas();
		int template = this.pageTemplate;
		// The preview is 190 × 250 dp, the same proportions as the PageGallery thumbnails, but
		// scaled to screen density.
		int pw = dpToPx(190);
		int ph = dpToPx(250);
		previewBitmap = Bitmap.createBitmap(pw, ph, Bitmap.Config.RGB_565);
	    c.setBitmap(previewBitmap);
	    c.drawColor(PageStyles.pageBackgrounds[template]);
	    previewDrawable = new BitmapDrawable(previewBitmap);
	    if (PageStyles.marginLineStyles[template]) {
	    	Paint p = new Paint();
			p.setStyle(Style.FILL);
			Rect r = new Rect(0,0,0,0);
		    	p.setColor(0xffa00000);
		    	// The 5 and 2 px offsets are not scaled. At density 2, left is 70, so the lines
		    	// fall at x = 65 and x = 68.
		    	int left = dpToPx(35);
		    	r.set(left-5, 0, left-4, ph);
		    	c.drawRect(r, p);
		    	r.set(left-2, 0, left-1, ph);
		    	c.drawRect(r, p);
	    }
	}
	
	@Override
	public void onBackPressed() {
	    // Both indices are cleared whichever operation was pending, and the screen closes only
	    // when neither was.
	    if (mergeFromIndex >= 0) {
	    	mergeFromIndex = -1;
	    	moveFromIndex = -1;
	    	showToast(getResources().getString(R.string.insertCancelled));
	    } else if (moveFromIndex >= 0) {
	    	moveFromIndex = -1;
	    	mergeFromIndex = -1;
	    	showToast(getResources().getString(R.string.cancelledMove));
	    }else {
	    	super.onBackPressed();
	    }
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Ids 0, 1 and 2 are the items added in onCreateContextMenu.
		switch (item.getItemId()) {
		case 0 /*delete*/: {
			if (selectedIndex >= 0) {
				deletePage();
			}
			break;
		}
		case 1 /*move*/: {
			if (selectedIndex >= 0) {
				// Only arms the move; the page is placed on the next grid tap.
				moveFromIndex = selectedIndex;
				showToast(getResources().getString(R.string.placeAfterHint)+"\n"+
						getResources().getString(R.string.tapToPlace));
			}
			break;
		}
		case 2 /*insert*/: {
			if (selectedIndex >= 0) {
				mergeFromIndex = selectedIndex;
				showToast(getResources().getString(R.string.placeBeforeHint)+"\n"+
						getResources().getString(R.string.tapToPlace));
			}
			break;
		}
		}
		return true;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pagePreview);
		Intent i = getIntent();

		String[] iPages = i.getStringArrayExtra("arrPages");
		// Arrays.asList gives a fixed-size list, so it is copied into an ArrayList to let
		// deletePage remove entries. The "arrPages" extra must be present, because a null array
		// fails here.
		pageTexts = new ArrayList<String>(Arrays.asList(iPages));
		pageTemplate = i.getIntExtra("pageTemplate", 0);
		typeFace = i.getIntExtra("typeFace", 0);
		textColor = i.getIntExtra("textColor", 0);
		// Editing is on unless the caller says otherwise. A read-only preview gets no long-press
		// handler and no context menu.
		editable = i.getBooleanExtra("editable", true);
		
		createPreview();
		
        // Reference the GridView
		gridView = (GridView) findViewById(R.id.pageGrid);
        gridView.setClickable(true);
        gridView.setOnItemClickListener(new PagePreviewClickListener(this));
        if (editable) {
        	gridView.setOnItemLongClickListener(new PagePreviewLongClickListener(this));
        	this.registerForContextMenu(gridView);
        }
		setupGrid();
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, 
			ContextMenu.ContextMenuInfo menuInfo) {
		menu.add(0, 0, 0, R.string.deletePage);
		menu.add(0, 1, 0, R.string.movePage);
		menu.add(0, 2, 0, R.string.insertPage);
	}

	@Override
	public void onDestroy() {
		unregisterForContextMenu(this.getGridView());
		if (previewDrawable != null) {
			previewDrawable = null;
		}
		if (previewBitmap != null) {
			previewBitmap.recycle();
			previewBitmap = null;
		}
		pageTexts.clear();
		System.gc();
		super.onDestroy();
		
	}
	
	@Override
	public boolean onSearchRequested() {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
}
