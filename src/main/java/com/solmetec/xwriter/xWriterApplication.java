/*
 * Application-wide state: on creation it builds an in-memory icon cache preloaded from drawable
 * resources and sets up storage roots from the device and saved preferences. It also creates the
 * account and dropbox holders. Activities report pause and resume, so ActivityAsyncTask objects
 * registered under an activity's class name are detached and re-attached. It keeps pending
 * PageOperation ranges, builds a BoxAndroidClient from a bare access token, and writes the current
 * account's token into shared preferences. Store URL, Box client id and secret, and free limits
 * depend on amazonBuild and the package name.
 */
package com.solmetec.xwriter;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.box.boxandroidlibv2.BoxAndroidClient;
import com.box.boxandroidlibv2.dao.BoxAndroidOAuthData;
import com.box.boxjavalibv2.dao.BoxOAuthToken;
import com.solmetec.xwriter.a.CacheConfig;
import com.solmetec.xwriter.a.CompatBitmapDrawable;
import com.solmetec.xwriter.a.IconCache;
import com.solmetec.xwriter.a.SdkVersion;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class xWriterApplication extends Application {

	public static final String CACHE_ICON = "icons";

	public BaseEntry appState = null;
	public Clipboard listenerRegistry = new Clipboard();

	public StoragePath rootDir;
	public StoragePath externalRootDir;
	public StoragePath sdCardDir;

	public StoragePath primaryDir;
	public StoragePath secondaryDir;

	public boolean restartRequired = false;
	public IconCache iconCache;

	public AccountStore accountStore;

	public DropboxLocation dropbox;

	/**
	 * Holds PageOperation items added by addRange and emptied by clearRanges; it is created in
	 * onCreate, so neither may run before that.
	 */
	public List pendingRanges;

	/**
	 * Maps an activity's canonical class name to the list of ActivityAsyncTask objects registered
	 * for it; created in onCreate.
	 */
	private Map activityListeners;

	private BoxAndroidClient boxClient;

	static boolean amazonBuild = false;

	/**
	 * Three outcomes: with amazonBuild unset, or set on a device isKindleFire accepts, the market
	 * scheme prefix; with amazonBuild set on any other device, the web prefix.
	 */
	public static String getMarketUrlPrefix() {
		if (amazonBuild) {
			if (isKindleFire()) {
				return "market://details?id=";
			}
			return "http://www.amazon.com/gp/mas/dl/android?p=";
		}
		else {
			return "market://details?id=";
		}
	}

	public static boolean isKindleFire() {
		// Exact, case-sensitive match of Build.MODEL against this fixed list; any other model
		// string gives false.
		return android.os.Build.MODEL.equals("KFAPWA")
				|| android.os.Build.MODEL.equals("KFAPWI")
				|| android.os.Build.MODEL.equals("KFTHWA")
				|| android.os.Build.MODEL.equals("KFTHWI")
				|| android.os.Build.MODEL.equals("KFSOWI")
				|| android.os.Build.MODEL.equals("KFJWA")
				|| android.os.Build.MODEL.equals("KFJWI")
				|| android.os.Build.MODEL.equals("KFTT")
				|| android.os.Build.MODEL.equals("KFOT")
				|| android.os.Build.MODEL.equals("Kindle Fire");
	}

	/**
	 * Builds the cache once; later calls do nothing while iconCache is set. Example of the budget:
	 * with a 100 px button icon, a 48 px menu icon and defaultPageCount 10, the sum is 400000 +
	 * 64512 + 4750000 = 5214512 bytes, and integer division gives 5092.
	 */
	private void initIconCache() {
		if (iconCache == null) {
			int bmpSize;
			final Resources res = getResources();

			// Memory budget for the icon cache, computed in bytes and stored in kilobytes
			bmpSize = xWriterActivity.getResourceWidth(res, R.drawable.pageButtonIcon);
			int maxSize = 0;
			maxSize += bmpSize * bmpSize * 4 * PageStyles.defaultPageCount;

			bmpSize = xWriterActivity.getResourceWidth(res, R.drawable.menuIcon);
			maxSize += bmpSize * bmpSize * 4 * 7;

			maxSize += (PageStyles.defaultPageCount + 14 + 1) * 190000;

			maxSize /= 1024;

			// The cache is enabled, kept in internal storage, and sized by the kilobyte figure
			// above.
			CacheConfig cacheConfig = new CacheConfig(this, CACHE_ICON);
			cacheConfig.enabled = true;
			cacheConfig.useExternalStorage = false;
			cacheConfig.memorySize = maxSize;
			iconCache = new IconCache(this, CACHE_ICON, cacheConfig);

			for (int i = 0; i < PageStyles.defaultPageCount; ++i)
				cacheIcon(res, FileUtils.getButtonResId(i));
			for (int i = 0; i < 14; ++i)
				cacheIcon(res, FileUtils.getItemResId(i));
			cacheIcon(res, R.drawable.paletteIcon);
			cacheIcon(res, R.drawable.noteWithContentThumb);
			for (int i = 0; i < PageStyles.defaultPageCount; ++i)
				cacheIcon(res, FileUtils.getColorResId(i));

			cacheIcon(res, R.drawable.backIcon);
			cacheIcon(res, R.drawable.menuIcon);
			cacheIcon(res, R.drawable.addIcon);
			cacheIcon(res, R.drawable.deleteIcon);
			cacheIcon(res, R.drawable.forwardIcon);
			cacheIcon(res, R.drawable.checkedIcon);
			cacheIcon(res, R.drawable.uncheckedIcon);
		}
	}

	/**
	 * Decodes one drawable and stores it under the decimal text of its resource id; a null bitmap
	 * is skipped. SdkVersion.isNewApi picks BitmapDrawable or CompatBitmapDrawable.
	 */
	private void cacheIcon(Resources aRes, int aResId)
	{
		Bitmap bitmap = xWriterActivity.decodeResourceBitmap(aRes, aResId);
		if (bitmap != null) {
			BitmapDrawable d;
			if (SdkVersion.isNewApi()) {
				d = new BitmapDrawable(getResources(), bitmap);
			} else {
				d = new CompatBitmapDrawable(getResources(), bitmap);
			}

			if (iconCache != null) {
				iconCache.put(String.valueOf(aResId), d);
			}
		}
	}

	public BoxAndroidClient getBoxClient() {
		return boxClient;
	}

	void addRange(int lastPageCount, int newPageCount) {
		pendingRanges.add(new PageOperation(lastPageCount, newPageCount));		
	}

	void addRange(int numPages, int numPagesBefore, int type) {
		pendingRanges.add(new PageOperation(numPages, numPagesBefore, type));
	}

	/**
	 * Passes null to attachActivity for every task registered under this activity's class name, so
	 * they drop the paused activity; no list means nothing happens.
	 */
	public void notifyActivityPaused(Activity aActivity) {
		String canonicalName = aActivity.getClass().getCanonicalName();
		List list = (List) activityListeners.get(canonicalName);
		if (list != null) {				
			for(ActivityAsyncTask task : (List<ActivityAsyncTask>) list) {
				task.attachActivity(null);
			}
		}
	}

	/**
	 * Creates the list on first registration for a class name; the same task added twice appears
	 * twice.
	 */
	public void registerListener(Activity activity, ActivityAsyncTask l) {
		String canonicalName = activity.getClass().getCanonicalName();
		List<ActivityAsyncTask> list = (List) activityListeners.get(canonicalName);
		if (list == null) {
			list = new ArrayList<ActivityAsyncTask>();
			activityListeners.put(canonicalName, list);
		}
		list.add(l);
	}

	public void setBoxClient(BoxAndroidClient client) {
		boxClient = client;
	}

	/**
	 * Removes the first identical entry from each list it visits. When a list becomes empty its
	 * key is removed and the loop stops at once, since continuing to iterate the entry set after
	 * removing from the map would fail.
	 */
	public void unregisterListener(ActivityAsyncTask l) {
		for (Map.Entry element : 
			(Set<Map.Entry>)activityListeners.entrySet()) {
			List list = (List)element.getValue();
			for (int i = 0; i < list.size(); ++i)
				if (list.get(i) == l) {
					list.remove(i);
					break;
				}

			if (list.size() == 0) {
				activityListeners.remove(element.getKey());
				break;
			}
		}
	}

	/**
	 * Wraps the raw token under "access_token" in a BoxOAuthToken, authenticates a new client with
	 * the variant's id and secret, adds a refresh listener bound to this application, and replaces
	 * the stored client.
	 */
	void authenticateWithToken(String token) {
		BoxAndroidClient client = new BoxAndroidClient(getClientId(), getClientSecret(), null, null);
		BoxOAuthToken boxToken = new BoxOAuthToken();
		boxToken.put("access_token", token);
		BoxAndroidOAuthData boxData = new BoxAndroidOAuthData(boxToken);
		client.authenticate(boxData);
		client.addOAuthRefreshListener(new BoxAuthRefreshListener(this));
		setBoxClient(client);
	}

	public String getClientId() {
		String result;
		if (isFreeVersion()) {
			result =  "YOUR_BOX_FREE_CLIENT_ID";
		} else {
			result = "YOUR_BOX_CLIENT_ID";
		}

		return result;
	}

	/**
	 * Mirror of notifyActivityPaused: hands the resumed activity to each task registered under its
	 * class name.
	 */
	public void notifyActivityResumed(Activity activity) {
		String canonicalName = activity.getClass().getCanonicalName();
		List list = (List) activityListeners.get(canonicalName);
		if (list != null) {				
			for(ActivityAsyncTask task : (List<ActivityAsyncTask>) list) {
				task.attachActivity(activity);
			}
		}
	}

	public String getClientSecret() {
		String result;
		if (isFreeVersion()) {
			result = "YOUR_BOX_FREE_CLIENT_SECRET";
		} else {
			result = "YOUR_BOX_CLIENT_SECRET";
		}
		
		return result;
	}

	/**
	 * Preferences hold "AccCount" and indexed "AccName<i>" and "AccToken<i>" keys. The first name
	 * equal to accountStore's name, ignoring case, gets accountStore's path written as its token.
	 * For example, a match at index 1 writes "AccToken1". No match writes nothing.
	 */
	void saveAccountToken() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(
				this);
		int count = prefs.getInt("AccCount", 0);			
		String currentAccountName = accountStore.getName();
		int i;

		for (i = 0; i < count; ++i) {
			String accName = prefs.getString(
					"AccName" + Integer.toString(i), null);
			if (currentAccountName.equalsIgnoreCase(accName)) {
				SharedPreferences.Editor editor = prefs.edit();

				editor.putString("AccToken" + 
						Integer.toString(i), 
						accountStore.getPath());
				editor.commit();
				break;
			}
		}
	}

	public Clipboard getRegistry() {
		return listenerRegistry;
	}

	public boolean isFreeVersion() {
		String packageName = getApplicationContext().getPackageName();
		// Any package name containing ".free" counts as the free variant.
		return packageName.contains(".free");
	}

	/**
	 * The free version's limits: at most three notes, no new folders, no backup.
	 */
	public boolean isOffline() {
		return isFreeVersion();
	}

	void clearRanges() {
		pendingRanges.clear();
	}

	@Override
	public void onCreate()
	{
		// initIconCache runs before the listener map and range list exist; it uses neither.
		super.onCreate();

		File sdCard = StorageRegistry.getPaths().get("externalSdCard");
		initIconCache();

		activityListeners = new HashMap();
		pendingRanges = new ArrayList();

		rootDir = new StoragePath(File.separator);
		externalRootDir = new StoragePath(
				Environment.getExternalStorageDirectory() + File.separator);

		// Without an "externalSdCard" path, sdCardDir stays null.
		if (sdCard != null) {
			sdCardDir = new StoragePath(sdCard.getPath() + File.separator);
		}

		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Both folders come from preferences keyed by string resources.
		// xWriterActivity.getStoragePath with 1 or 2 supplies the default, and a separator is
		// always appended.
		primaryDir = new StoragePath(sharedPreferences.
				getString(getResources().getString(R.string.preferencePrimaryFolder), 
						xWriterActivity.getStoragePath(1, 
								getResources())) + File.separator);
		secondaryDir = new StoragePath(sharedPreferences.
				getString(getResources().getString(R.string.preferenceSecondaryFolder), 
						xWriterActivity.getStoragePath(2, 
								getResources())) + File.separator);

		accountStore = new AccountStore();
		dropbox = new DropboxLocation();
	}
}
