/*
 * Main sliding-menu activity that swaps its content between four fragment types: database notes,
 * local files, Box and Dropbox, the file type also carrying one of four storage types.
 * fragmentType and storageType come from the saved instance state or the "Main" preferences in
 * onCreate, and are written back in onSaveInstanceState and onPause. Back keys, options menus and
 * search are forwarded to the content fragment, which is cast to BaseMenuFragment. Fragments also
 * use it for toasts, cached icon loading, the waiting flag guarded by lock, storage paths and
 * directory creation.
 */
package com.solmetec.xwriter;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.solmetec.xwriter.a.IconCache;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The main activity
 */
public class xWriterActivity extends SlidingFragmentActivity {
	/**
	 * Both fields are static, so the two-thread pool built by AsyncTaskThreadFactory is shared by
	 * every instance of the activity.
	 */
	private static final ThreadFactory threadFactory = new AsyncTaskThreadFactory();
	public static final Executor executor = Executors.newFixedThreadPool(2, threadFactory);
	protected Fragment menuFragment;
	protected Fragment contentFragment;
	/**
	 * Prints the date, then the AM/PM marker, then the 12-hour time, so two in the afternoon reads
	 * as "PM 02:00" after the date; the marker text follows the default locale.
	 */
	public static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd a hh:mm");
	public static boolean initialized = true;
	/**
	 * Taken from the application in onCreate, so cached icons survive this activity being
	 * recreated.
	 */
	IconCache bitmapCache;
	/**
	 * Shown by loadImage while a background task decodes the real icon.
	 */
	private Bitmap placeholderBitmap;
	/**
	 * Read from and saved to "OrderBy" in the "Main" preferences; stays 1 when the key has never
	 * been stored.
	 */
	public int orderBy = 1;
	/**
	 * Mirrors whether the action bar progress wheel is showing; onResume applies it to the window
	 * again.
	 */
	public boolean loading = false;

	// 0 database, 1 file, 2 Box, 3 Dropbox
	protected int fragmentType = 0;
	// 0 SD, 1 external SD, 2 my documents, 3 pdf export
	protected int storageType = 0;
	boolean paused = false;
	/**
	 * Changed only inside setWaiting while holding lock.
	 */
	protected boolean waiting = false;

	/**
	 * Monitor for waiting; clearing waiting calls notifyAll on it to wake every thread that waits
	 * on it.
	 */
	final Object lock = new Object();


	/**
	 * Get the width of a resource in pixels
	 *
	 * @return width
	 */
	public static int getResourceWidth(Resources r, int resId) {
		// With inJustDecodeBounds set, decodeResource reads only the image size and allocates no
		// pixels; outWidth is -1 if the resource cannot be decoded.
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(r, resId, opts);

		return opts.outWidth;
	}

	/**
	 * Get the default path to a storage type
	 *
	 * @param type 1 documents, 2 pdf, 3 backup, 4 temp, otherwise the application folder
	 */
	static String getStoragePath(int type, Resources r) {
		// e.g. type 2 gives the external storage root, the app folder name, then "pdf"; any type
		// outside 1 to 4 returns the app folder itself.
		String path = Environment.getExternalStorageDirectory() + File.separator + r.getString(R.string.appFolderName);
		switch (type) {
			case 1:
				path += (File.separator + "Document");
				break;
			case 2:
				path += (File.separator + "pdf");
				break;
			case 3:
				path += (File.separator + "backup");
				break;
			case 4:
				path += (File.separator + "temp");
				break;
			default:
				break;
		}

		return path;
	}

	/**
	 * Load a bitmap from a resource id without scaling
	 */
	public static Bitmap decodeResourceBitmap(Resources res, int resId) {
		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inSampleSize = 1;
		// inScaled false keeps the bitmap at the resource's own pixel size instead of scaling it
		// to the screen density.
		op.inScaled = false;
		op.inJustDecodeBounds = false;

		return BitmapFactory.decodeResource(res, resId, op);
	}

	/**
	 * Returns the BitmapWorkerTask attached to the specified image view, if any
	 */
	static BitmapWorkerTask getLoadingTask(ImageView view) {
		if(view != null) {
			Drawable drawable = view.getDrawable();
			// Only the placeholder drawable set by loadImage carries a task; a cached drawable or
			// no drawable gives null.
			if(drawable instanceof WeakBitmapDrawable) {
				WeakBitmapDrawable downloadedDrawable = (WeakBitmapDrawable)drawable;
				return downloadedDrawable.getTarget();
			}
		}
		return null;
	}

	/**
	 * Load user preferences
	 */
	void loadPreferences() {
		SharedPreferences sp = getSharedPreferences("Main", 0);
		// The current orderBy is the fallback, so the field's initial 1 holds until a value is
		// saved.
		orderBy = sp.getInt("OrderBy", orderBy);
	}

	/**
	 * Puts up a temporary toast with a specified string id
	 *
	 * @param msgId string resource
	 */
	void showLongToast(int msgId) {
		Toast toast = Toast.makeText(this, msgId, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.BOTTOM, 0, 0);
		toast.show();
	}

	/**
	 * Switch the current fragment.
	 *
	 * @param fragmentType 0 database, 1 file, 2 Box, 3 Dropbox
	 * @param storageType  0 SD, 1 external SD, 2 my documents, 3 pdf export
	 */
	public void switchFragment(int fragmentType, int storageType) {
		int currentType = this.getFragmentType();
		// A different type always builds a new fragment and replaces the content frame;
		// storageType is taken only for type 1, so the other types keep the previous storage.
		if(currentType != fragmentType) {
			if(fragmentType == 0) {
				this.fragmentType = 0;
				this.contentFragment = new NoteListFragment();
			} else if(fragmentType == 1) {
				this.fragmentType = 1;
				this.storageType = storageType;
				this.contentFragment = new FileListFragment();
			} else if(fragmentType == 2) {
				this.fragmentType = 2;
				this.contentFragment = new BoxFolderFragment();
			} else if(fragmentType == 3) {
				this.fragmentType = 3;
				this.contentFragment = new DropboxFragment();
			}

			FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.contentFrame, this.contentFragment).commit();
		} else if(currentType == 1 && (currentType == fragmentType) && (storageType != this.storageType)) {
			((FileListFragment)this.contentFragment).saveFolderStyle();
			this.storageType = storageType;
			((FileListFragment)this.contentFragment).loadFolderStyle();
			((BaseMenuFragment)this.contentFragment).refresh();

			this.updateTitle();
		}

		// The sliding menu closes in every case, even when nothing changed.
		this.getSlidingMenu().showContent();
	}

	/**
	 * Loads the specified image into an image view.  It first checks the cache for the image id and if it isn't there,
	 * it loads the image in the background.
	 *
	 * @param resId image resource id
	 * @param view  imageview
	 */
	public void loadImage(int resId, ImageView view) {
		// The cache key is the resource id as decimal text.
		String imageKey = String.valueOf(resId);
		final BitmapDrawable bitmap = this.bitmapCache.get(imageKey);
		if(bitmap != null) {
			view.setImageDrawable(bitmap);
		} else {
			BitmapWorkerTask task = new BitmapWorkerTask(this, view);
			// The placeholder drawable holds the task so getLoadingTask can find which task
			// belongs to this view while it loads.
			WeakBitmapDrawable downloadedDrawable = new WeakBitmapDrawable(this.getResources(), this.placeholderBitmap, task);
			view.setImageDrawable(downloadedDrawable);
			task.execute(resId);
		}
	}

	/**
	 * Loads the cached image into the view's background if the cache holds it.
	 *
	 * @param resId image resource id
	 * @param view  view
	 */
	public void loadBackground(int resId, TextView view) {
		String imageKey = String.valueOf(resId);
		final BitmapDrawable bitmap = this.bitmapCache.get(imageKey);
		// On a cache miss nothing is loaded and the view keeps its current background.
		if(bitmap != null) {
			view.setBackgroundDrawable(bitmap);
		}
	}

	/**
	 * Show the "loading" wheel in the action bar
	 */
	public void setProgressVisible(boolean value) {
		// The action bar is touched only when the value actually changes.
		if(value != this.loading) {
			this.loading = value;
			this.setSupportProgressBarIndeterminateVisibility(value);
		}
	}

	/**
	 * Recursively make a directory structure
	 *
	 * @param dir the directory path
	 * @return return true if the directory structure exists or was created, otherwise return false
	 */
	boolean createDirectories(String dir) {
		boolean ret = true;
		File file = null;
		file = new File(dir);
		// An existing path returns true at once, whether it is a folder or a plain file.
		if(file.exists() == false) {
			StringBuilder builder = new StringBuilder();
			// Builds the path one part at a time from the root, e.g. "/a/b/c" checks /a, then
			// /a/b, then /a/b/c and makes only the missing ones; empty parts from a leading or
			// doubled slash are skipped, so the path is always treated as absolute.
			String[] items = dir.split("/");
			for(String s : items) {
				if(s.length() > 0) {
					builder.append("/").append(s);
					file = new File(builder.toString());
					if(file.exists() == false) {
						// The first mkdir failure stops the loop and returns false; folders
						// already made are left in place.
						ret = file.mkdir();
						if(ret == false) {
							break;
						}
					}
				}
			}
		}

		return ret;
	}

	/**
	 * Save user preferences
	 */
	void savePreferences() {
		SharedPreferences sp = getSharedPreferences("Main", 0);
		SharedPreferences.Editor editor = sp.edit();
		// FragType and StorageType written here are what onCreate reads when there is no saved
		// instance state.
		editor.putInt("FragType", this.getFragmentType());
		editor.putInt("StorageType", this.storageType);
		editor.putInt("OrderBy", this.orderBy);

		// commit writes before returning, so the values are stored by the time onPause finishes.
		editor.commit();


	}

	/**
	 * Puts up a temporary toast with a specified string id
	 *
	 * @param msgId string resource
	 */
	void showShortToast(int msgId) {
		Toast toast = Toast.makeText(this, msgId, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.BOTTOM, 0, 0);
		toast.show();
	}

	/**
	 * Puts up a temporary toast with a specified string
	 *
	 * @param msg text to show
	 */
	void showShortText(String msg) {
		Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.BOTTOM, 0, 0);
		toast.show();
	}

	public void setWaiting(boolean value) {
		synchronized(this.lock) {
			this.waiting = value;
			// Only clearing the flag wakes waiters; setting it to true notifies no one.
			if(this.waiting == false) {
				this.lock.notifyAll();
			}
		}
	}

	/**
	 * Computes the offset of the sliding menu's behind view
	 */
	int computeBehindOffset() {
		int offset = this.dpToPx(230);
		int minOffset = this.dpToPx(60);
		DisplayMetrics outMetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		// Keeps the menu 230 dp wide while at least 60 dp of content stays visible; e.g. at
		// density 2, a 720 px screen gives 720 - 460 = 260 px, while a 500 px screen gives 40,
		// raised to 120.
		return Math.max(outMetrics.widthPixels - offset, minOffset);
	}

	/**
	 * Converts dp to pixels, to be used for programmed widths
	 *
	 * @param dp value to convert
	 * @return number of pixels based on the current density
	 */
	int dpToPx(int dp) {
		// The cast truncates, e.g. 3 dp at density 1.5 is 4.5 and becomes 4.
		return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, this.getResources().getDisplayMetrics());
	}

	public void setPaused(boolean value) {
		this.paused = value;
		// Every change of the pause state, either way, also wakes any thread waiting on lock.
		this.setWaiting(false);
	}

	boolean isSearchIntent() {
		Intent intent = this.getIntent();
		return Intent.ACTION_SEARCH.equals(intent.getAction());
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			int action = event.getAction();
			if(KeyEvent.ACTION_DOWN == action) {
				// Back is split by action: on down the fragment may claim the key, on up it may
				// handle it; when either returns true the event ends here and the activity does
				// not see it.
				if(((BaseMenuFragment)this.contentFragment).shouldInterceptBack() == true) {
					return true;
				}
			} else if(KeyEvent.ACTION_UP == action) {
				if(((BaseMenuFragment)this.contentFragment).handleBack() == true) {
					return true;
				}
			}
		}

		return super.dispatchKeyEvent(event);
	}

	/**
	 * @return the fragmentType
	 */
	public int getFragmentType() {
		return this.fragmentType;
	}

	/**
	 * Returns the selected storage space
	 */
	public StoragePath getCurrentCache() {
		StoragePath result;
		// Any storageType outside 0 to 3 falls back to the external root, the same as 0.
		switch(this.storageType) {
			case 0:
				result = ((xWriterApplication)this.getApplication()).externalRootDir;
				break;
			case 1:
				result = ((xWriterApplication)this.getApplication()).sdCardDir;
				break;
			case 2:
				result = ((xWriterApplication)this.getApplication()).primaryDir;
				break;
			case 3:
				result = ((xWriterApplication)this.getApplication()).secondaryDir;
				break;
			default:
				result = ((xWriterApplication)this.getApplication()).externalRootDir;
				break;
		}

		return result;
	}

	/**
	 * Get the preferences for the storage type
	 */
	public SharedPreferences getStoragePreferences() {
		SharedPreferences result;
		// Each storage type reads its own preferences file; unknown types share "SD" with type 0.
		switch(this.storageType) {
			case 0:
				result = getSharedPreferences("SD", 0);
				break;
			case 1:
				result = getSharedPreferences("SD_EXT", 0);
				break;
			case 2:
				result = getSharedPreferences("SD_MY_DOC", 0);
				break;
			case 3:
				result = getSharedPreferences("SD_PDF_EXP", 0);
				break;
			default:
				result = getSharedPreferences("SD", 0);
				break;
		}

		return result;
	}

	/**
	 * Update the title based on the current fragment and storage type
	 */
	public void updateTitle() {
		int titleId = R.string.titleDatabase;
		int fragmentId = this.getFragmentType();
		// The database title is the starting value, so a file fragment with an unknown storage
		// type keeps it.
		if(fragmentId == 0) {
			titleId = R.string.titleDatabase;
		} else if(fragmentId == 1) {
			if(this.storageType == 0) {
				titleId = R.string.titleSdcard;
			} else if(this.storageType == 1) {
				titleId = R.string.titleExtSd;
			} else if(this.storageType == 2) {
				titleId = R.string.titleMyDocuments;
			} else if(this.storageType == 3) {
				titleId = R.string.pdfExport;
			}
		} else if(fragmentId == 2) {
			titleId = R.string.titleBox;
		} else if(fragmentId == 3) {
			titleId = R.string.titleDropbox;
		}

		this.getSupportActionBar().setTitle(titleId);
	}

	public void openAppStore() {
		Intent goToMarket = new Intent(Intent.ACTION_VIEW);
		// Links to this app's own package, unlike onClickPro, which always uses a fixed package
		// name.
		goToMarket.setData(Uri.parse(xWriterApplication.getMarketUrlPrefix()
				+ this.getApplicationContext().getPackageName()));
		this.startActivity(goToMarket);
	}

	public void showCharsetDialog() {
		int j = 0;
		List items = new ArrayList<String>();
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		// The stored default is UTF-8; it is matched against each charset's display name exactly,
		// case included.
		String curDef = sp.getString("DefCharset", "UTF-8");

		LayoutInflater inflater = this.getLayoutInflater();
		View view = inflater.inflate(R.layout.charsetDialog, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.charsetTitle);
		builder.setView(view);

		Charset[] charsets = CharsetList.getCharsets();

		int max;
		int s = 0;
		max = charsets.length;
		// s ends at the last matching index, or 0 when none matches, so the first charset is
		// selected then.
		while(j < max) {
			items.add(charsets[j].displayName());
			if(curDef.equals(charsets[j].displayName())) {
				s = j;
			}
			j++;
		}

		ArrayAdapter adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, items);
		Spinner spinner = (Spinner)view.findViewById(R.id.charsetSpinner);
		spinner.setAdapter(adapter);
		spinner.setSelection(s);

		// Show the dialog box
		final AlertDialog aDialog = builder.show();

		((Button)view.findViewById(R.id.charsetOk)).setOnClickListener(new CharsetSelectClickListener(this, aDialog, sp,
				spinner));
	}

	public void invalidateMenu() {
		this.getSherlock().dispatchInvalidateOptionsMenu();
	}

	/**
	 * Backs up the notes list's current folder into the backup folder: the same work as the yes
	 * button of the notes list's export dialog, which gets which as its button. The notes list
	 * asks with mode 1, the one mode there is.
	 */
	public void startBackup(int mode, int which) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Reads the export path preference, defaulting to the backup folder, and always adds a
		// trailing separator; contentFragment is cast to NoteListFragment.
		String path = prefs.getString(this.getResources().getString(R.string.export_path_key),
				getStoragePath(3, this.getResources())) + File.separator;
		new BackupClickListener((NoteListFragment)this.contentFragment, path).onClick(null, which);
	}

	/**
	 * Initialize the default document, pdf, backup and temp directories
	 */
	void initDefaultPaths() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		// Each path falls back to its default folder under the app folder when its preference is
		// unset.
		String docPath = new String(sp.getString(this.getResources().getString(R.string.documentPathKey),
				getStoragePath(1, this.getResources())));
		String pdfPath = new String(sp.getString(this.getResources().getString(R.string.pref_pdf_folder_key),
				getStoragePath(2, this.getResources())));
		String backupPath = new String(sp.getString(this.getResources().getString(R.string.backupPathKey),
				getStoragePath(3, this.getResources())));
		String tempPath = new String(sp.getString(this.getResources().getString(R.string.tempPathKey),
				getStoragePath(4, this.getResources())));
		// The result of each creation is not checked, so a folder that could not be made still has
		// its path stored below.
		this.createDirectories(pdfPath);
		this.createDirectories(docPath);
		this.createDirectories(backupPath);
		this.createDirectories(tempPath);

		// Document, pdf and backup paths are written back as explicit values; the temp path is
		// created but not written back.
		SharedPreferences.Editor edit = sp.edit();

		edit.putString(this.getResources().getString(R.string.documentPathKey), docPath);

		edit.putString(this.getResources().getString(R.string.pref_pdf_folder_key), pdfPath);

		edit.putString(this.getResources().getString(R.string.backupPathKey), backupPath);

		edit.commit();
	}

	/**
	 * Gets the package version name
	 */
	String getVersionName() {
		String result = null;
		try {
			PackageInfo packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
			// Stays null when the package manager cannot find this package.
			result = packageInfo.versionName;
		} catch(PackageManager.NameNotFoundException e) {
		}

		return result;
	}

	/**
	 * Gets the path to the user's guide, copying it from the assets if needed
	 */
	String getUserGuidePath() {
		String result = null;
		AssetManager assetManager = this.getAssets();
		Resources r = this.getResources();
		// The file name carries the version with dots removed, e.g. version 1.2.3 gives
		// user_guide_v123.pdf, so each new version copies its own guide.
		String filepath = Environment.getExternalStorageDirectory() + File.separator + r.getString(R.string.appFolderName)
				+ File.separator + "user_guide_v" + this.getVersionName().replace(".", "") + ".pdf";
		File file = new File(filepath);
		if(file.exists() == false) {
			// Without mounted external storage there is nowhere to copy the guide, so null is
			// returned.
			if(StorageUtils.isExternalStorageMounted() == false) {
				filepath = null;
			} else {
				try (InputStream in = assetManager.open("user_guide.pdf");
						OutputStream out = new FileOutputStream(file)) {
					FileUtils.copyStream(in, out);
					out.flush();

					result = filepath;
				} catch(IOException e) {
					e.printStackTrace();
					// A partial guide left behind would be returned as whole next time.
					file.delete();
					filepath = null;
				}
			}
		}

		// The returned value is filepath: the path when the file existed or was copied, null when
		// storage is missing or the copy failed.
		result = filepath;
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(this.getFragmentType() == 2) {
			// Request code 0 while on Box goes to the Box fragment's OAuth handling; any other
			// result is dropped.
			if(requestCode == 0) {
				((BoxFolderFragment)this.contentFragment).onOAuthResult(resultCode, data);
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	public void onClickBox(View v) {
		this.switchFragment(2, 0);
	}

	public void onClickCharset(View v) {
		this.showCharsetDialog();
	}

	public void onClickDatabase(View v) {
		this.switchFragment(0, 0);
	}

	public void onClickDropbox(View v) {
		this.switchFragment(3, 0);
	}

	public void onClickExtSd(View v) {
		this.switchFragment(1, 1);
	}

	public void onClickHelp(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.helpTitle);
		builder.setMessage(R.string.helpMessage);
		builder.setPositiveButton(
				R.string.userGuide,
				new UserGuideClickListener(this));

		builder.setNeutralButton(
				R.string.helpNeutralButton,
				new RateAppClickListener(this));

		// The upgrade button is offered only in the free version.
		if(((xWriterApplication)this.getApplication()).isFreeVersion()) {
			builder.setNegativeButton(R.string.upgradeToPro, new ProUpgradeClickListener(this));
		}

		builder.show();
	}

	public void onClickMyDoc(View v) {
		this.switchFragment(1, 2);
	}

	public void onClickPdfExp(View v) {
		this.switchFragment(1, 3);
	}

	public void onClickPro(View v) {
		Intent goToMarket = new Intent(Intent.ACTION_VIEW);
		goToMarket.setData(Uri.parse(xWriterApplication.getMarketUrlPrefix()
				+ "com.solmetec.xwriter"));

		this.startActivity(goToMarket);
	}

	public void onClickSdcard(View v) {
		this.switchFragment(1, 0);
	}

	public void onClickSettings(View v) {
		Intent intent = new Intent(xWriterActivity.this, SettingsActivity.class);
		startActivity(intent);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// The sliding menu's offset depends on screen width, which changes with rotation, so it is
		// computed again.
		this.getSlidingMenu().setBehindOffset(this.computeBehindOffset());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, which comes later in this
		// method.
		this.requestWindowFeature((long)Window.FEATURE_INDETERMINATE_PROGRESS);
		this.placeholderBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.placeholderIcon);
		this.bitmapCache = ((xWriterApplication)this.getApplication()).iconCache;

		// Default folders are made and their paths stored before the content fragment is added
		// below.
		this.initDefaultPaths();
		// The content fragment lists in the saved order, so it is read before the fragment starts.
		this.loadPreferences();

		// After recreation both types and the fragment come from the bundle written in
		// onSaveInstanceState; otherwise the types come from the preferences savePreferences
		// wrote, defaulting to the database list.
		if(savedInstanceState != null) {
			this.fragmentType = savedInstanceState.getInt("FragType");
			this.storageType = savedInstanceState.getInt("StorageType");
			this.contentFragment = this.getSupportFragmentManager()
					.getFragment(savedInstanceState, "mFragContent");

		} else {
			SharedPreferences sp = getSharedPreferences("Main", 0);
			this.fragmentType = sp.getInt("FragType", 0);
			this.storageType = sp.getInt("StorageType", this.storageType);

			if(this.fragmentType == 0) {
				this.contentFragment = new NoteListFragment();
			} else if(this.fragmentType == 1) {
				this.contentFragment = new FileListFragment();
			} else if(this.fragmentType == 2) {
				this.contentFragment = new BoxFolderFragment();
			} else if(this.fragmentType == 3) {
				this.contentFragment = new DropboxFragment();
			}
		}

		this.setContentView(R.layout.mainActivity);

		// set the Above View Fragment; one taken back after recreation is in its frame already
		FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
		if (!this.contentFragment.isAdded())
			transaction.replace(R.id.contentFrame, this.contentFragment).commit();

		// customize the SlidingMenu
		this.getSupportActionBar().setDisplayShowHomeEnabled(false);
		this.setBehindContentView(R.layout.slidingMenu);

		// set the Behind View Fragment
		transaction = this.getSupportFragmentManager().beginTransaction();
		this.menuFragment = new OptionsFragment();
		transaction.replace(R.id.menuFrame, this.menuFragment);
		transaction.commit();

		SlidingMenu sm = this.getSlidingMenu();
		sm.setShadowWidthRes(LayoutIds.shadowWidthId);
		sm.setShadowDrawable(R.drawable.shadow);
		// See computeBehindOffset: the menu keeps 230 dp while at least 60 dp of content stays
		// visible.
		sm.setBehindOffset(this.computeBehindOffset());
		sm.setFadeDegree(0.35f);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		// This dp-based width is set after the resource one, so it is the width that applies.
		sm.setShadowWidth(this.dpToPx(10));
		// A search intent turns off swiping the menu open over the content.
		if(this.isSearchIntent()) {
			sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = true;
		// Returning false shows no options menu while handling a search intent.
		if(this.isSearchIntent()) {
			result = false;
		} else {
			((BaseMenuFragment)this.contentFragment).addMenuItems(menu);
		}

		return result;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(this.isSearchIntent() == false) {
			((BaseMenuFragment)this.contentFragment).onMenuItemSelected(item);
		}

		// Reports the item as handled in every case, search intent included.
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Waiting threads are released before the pause flag is set, and the preferences are
		// committed on every pause.
		this.setWaiting(false);
		this.setPaused(true);
		this.savePreferences();
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		((xWriterApplication)this.getApplication()).notifyActivityResumed(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		// orderBy is read again from preferences and the stored loading state is applied to the
		// window again.
		this.loadPreferences();
		this.setSupportProgressBarIndeterminateVisibility(this.loading);
		this.setPaused(false);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putInt("FragType", this.fragmentType);
		outState.putInt("StorageType", this.storageType);
		((xWriterApplication)this.getApplication()).notifyActivityPaused(this);
		// putFragment stores a reference that onCreate resolves with getFragment under the same
		// "mFragContent" key.
		this.getSupportFragmentManager()
				.putFragment(outState, "mFragContent", this.contentFragment);
	}

	@Override
	public boolean onSearchRequested() {
		boolean result = true;
		if(this.isSearchIntent()) {
			result = false;
		} else {
			int fragType = this.getFragmentType();
			// Box and Dropbox report the request as handled without starting the platform search;
			// a search intent refuses any further search.
			if(fragType == 2 || fragType == 3) {
				result = true;
			} else {
				result = super.onSearchRequested();
			}
		}

		return result;
	}
}
