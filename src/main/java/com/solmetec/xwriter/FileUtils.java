/*
 * Static helpers with no state of their own. They map menu, button, colour and title positions to
 * resource ids, read and write text files, pick free file names in a folder and build folder paths
 * under the app's private files directory. They also test file types by extension, check the
 * network, and fire intents that open a PDF or share a file by email. writeTextFileUnique and
 * resolveFileName both rely on makeUniqueFileName to choose a name that is not yet present in the
 * folder.
 */
package com.solmetec.xwriter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;

public class FileUtils {

	// Returns the same drawable whatever the position
	public static int getDefaultResId(int menuPos) {
		return R.drawable.U;
	}
	
	/**
	 * Maps positions 0 to 13 to item drawables. Any other position, including a negative one,
	 * keeps the drawable set for position 0.
	 */
	public static int getItemResId(int menuPos) {
		int id = R.drawable.g;
		switch (menuPos){
		case 0:
			id =  R.drawable.g;
			break;
		case 1:
			id =  R.drawable.m;
			break;
		case 2:
			id =  R.drawable.n;
			break;
		case 3:
			id =  R.drawable.o;
			break;
		case 4:
			id =  R.drawable.p;
			break;
		case 5:
			id =  R.drawable.q;
			break;
		case 6:
			id =  R.drawable.r;
			break;
		case 7:
			id =  R.drawable.s;
			break;
		case 8:
			id =  R.drawable.t;
			break;
		case 9:
			id =  R.drawable.h;
			break;
		case 10:
			id =  R.drawable.i;
			break;
		case 11:
			id =  R.drawable.j;
			break;
		case 12:
			id =  R.drawable.k;
			break;
		case 13:
			id =  R.drawable.l;
			break;
		}
		return id;
	}
	
	/**
	 * Maps positions 0 to 9 to button drawables. Anything else falls back to the position 0
	 * drawable.
	 */
	public static int getButtonResId(int menuPos) {
		int id = R.drawable.ab;
		switch (menuPos){
		case 0:
			id =  R.drawable.ab;
			break;
		case 1:
			id =  R.drawable.ad;
			break;
		case 2:
			id =  R.drawable.ae;
			break;
		case 3:
			id =  R.drawable.af;
			break;
		case 4:
			id =  R.drawable.ag;
			break;
		case 5:
			id =  R.drawable.ah;
			break;
		case 6:
			id =  R.drawable.ai;
			break;
		case 7:
			id =  R.drawable.aj;
			break;
		case 8:
			id =  R.drawable.ak;
			break;
		case 9:
			id =  R.drawable.ac;
			break;
		}
		return id;
	}
	
	/**
	 * Maps colour numbers 0 to 9 to drawables. An out-of-range number gets the drawable for 0.
	 */
	public static int getColorResId(int colorNum) {
		int id = R.drawable.J;
		switch (colorNum){
		case 0:
			id =  R.drawable.J;
			break;
		case 1:
			id =  R.drawable.L;
			break;
		case 2:
			id =  R.drawable.M;
			break;
		case 3:
			id =  R.drawable.N;
			break;
		case 4:
			id =  R.drawable.O;
			break;
		case 5:
			id =  R.drawable.P;
			break;
		case 6:
			id =  R.drawable.Q;
			break;
		case 7:
			id =  R.drawable.R;
			break;
		case 8:
			id =  R.drawable.S;
			break;
		case 9:
			id =  R.drawable.K;
			break;
		}
		return id;
	}

	/**
	 * Maps positions 0 to 9 to title strings. Other values return the string for position 0.
	 */
	public static int getTitleResId(int menuPos) {
		int id = R.string.G;
		switch (menuPos){
		case 0:
			id =  R.string.G;
			break;
		case 1:
			id =  R.string.cK;
			break;
		case 2:
			id =  R.string.bt;
			break;
		case 3:
			id =  R.string.k;
			break;
		case 4:
			id =  R.string.o;
			break;
		case 5:
			id =  R.string.bx;
			break;
		case 6:
			id =  R.string.by;
			break;
		case 7:
			id =  R.string.at;
			break;
		case 8:
			id =  R.string.bF;
			break;
		case 9:
			id =  R.string.l;
			break;
		}
		return id;
	}
	
	

	/**
	 * Create a file on disk, replacing any existing one, and write 
	 * the given text into it.
	 *
	 * @param fileName The full path of the file.
	 * @param text The text to write.
	 *
	 * @return If success, return the file object. 
	 * Return null if any failure. 
	 */
	public static File writeTextFile(String fileName, String text) {
		File f = new File(fileName);	
		// FileWriter opened without append also truncates an existing file, so old text does not
		// survive even if this delete fails.
		if (f.exists())
			f.delete();
		
		// Try-with-resources closes the buffered writer and then the file writer, even when write
		// throws. Any IOException makes the method return null.
		try (FileWriter fw = new FileWriter(fileName);
				BufferedWriter bw = new BufferedWriter(fw)) {
			bw.write(text);
			bw.flush();
			fw.flush();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		// Returns a new File for the same path; it names the same file that was just written.
		return new File(fileName);
	}	
	
	/**
	 * Writes text to a new file in dir, named fileName plus ".txt". If that name is taken it uses
	 * fileName(1).txt, then fileName(2).txt, and so on. fileName must come without an extension.
	 * Returns the File, or null when the write fails.
	 */
	public static File writeTextFileUnique(String dir, String fileName, String text) {
		String tmpName = makeUniqueFileName(dir, fileName, ".txt");
		String fullPath = dir + File.separator + tmpName;
		
		try (FileWriter fw = new FileWriter(fullPath);
				BufferedWriter bw = new BufferedWriter(fw)) {
			bw.write(text);
			bw.flush();
			fw.flush();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return new File(fullPath);
	}
	
	/**
	 * Make sure there is no filename duplication. If does, 
	 * append a id at the end
	 * 
	 * @param fsi
	 * @param fullDir
	 * @return
	 */
	public static String resolveFileName(FileSizeInfo fsi, String fullDir) {
		// Folders keep their whole name and get no extension. Other names are split at the
		// last dot. For example, "notes.v2.md" gives base "notes.v2" and extension ".md", and
		// "readme" gives "readme" plus ".txt".
		String fileName = null;
		String ext = null;
		String oldFileName = new String(fsi.name);
	
		if (!fsi.isFolder) {
			ext = ".txt";
			// A leading dot still splits the name: ".profile" has pos 0, which gives an empty base
			// and the extension ".profile", so a clash yields "(1).profile".
			int pos = fsi.name.lastIndexOf(".");
			if (pos != -1) {
				oldFileName = fsi.name.substring(0, pos);
				ext = fsi.name.substring(pos, fsi.name.length());
			}		
		} 
		// With ext null, a clash on a folder name yields, for example, "docs(1)".
		fileName = FileUtils.makeUniqueFileName(fullDir, oldFileName, ext);

		return fileName;
	}
	
	/**
	 * Formats the current time with the given SimpleDateFormat pattern in the default locale and
	 * time zone. An invalid pattern throws IllegalArgumentException.
	 */
	static String formatCurrentTime(String formatStr) {
        SimpleDateFormat sfd = new SimpleDateFormat(formatStr);
        // DateFormat.format(Object) accepts this boxed Long, treating any Number as milliseconds
        // since the epoch.
        Long time = System.currentTimeMillis();
        return new String(sfd.format(time));	
    }   	
	
	/**
	 * Only the path is built: files directory plus "/temp". The folder itself is not created here.
	 */
	static String getTempDir(Context context) {
		String topDirPath = context.getFilesDir().getAbsolutePath();
		StringBuilder sb = new StringBuilder();
		sb.append(topDirPath).append(File.separator).append("temp");
		return sb.toString();
	}
	
	/**
	 * Builds "<files>/data". Backend 6 adds a "dropbox" subfolder and backend 5 adds "box"; any
	 * other value returns the bare data path. No folder is created.
	 */
	static String getDataSubdir(int iBackend, Context context) {
		String topDirPath = context.getFilesDir().getAbsolutePath();
		StringBuilder sb = new StringBuilder();
		sb.append(topDirPath).append(File.separator).append("data");
		String dataDir = sb.toString();
		switch (iBackend) {
		case 6:
			sb = new StringBuilder();
			sb.append(dataDir).append(File.separator).append("dropbox");
			dataDir = sb.toString();
			break;
		case 5:
			sb = new StringBuilder();
			sb.append(dataDir).append(File.separator).append("box");
			dataDir = sb.toString();
			break;
		}
		return dataDir;
	}
	
	/**
	 * Reads the whole file into one buffer sized by its length, decodes it with the named charset
	 * and normalizes line endings. Returns null if the file is missing, the charset name is
	 * unknown or reading fails.
	 */
	public static String readTextFile(File file, String charset) {

		String s = null;
		// open file
		try (FileInputStream fis = new FileInputStream(file)) {
			
			// read file
			byte[] buf = new byte[(int) file.length()];
            DataInputStream in = new DataInputStream(fis);
            // readFully blocks until buf is full. It throws EOFException, an IOException that
            // leads to a null result, if the file holds fewer bytes than its reported length.
            in.readFully(buf);
			s = new String(buf, charset);
			// CRLF is replaced before a lone CR, so "a\r\nb" becomes "a\nb" rather than "a\n\nb".
			s = s.replace("\r\n", "\n");
			s = s.replace("\r", "\n");	
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return s;
	}

	public static void openPdf(Context currentActivity, String pdfFile) {
		Uri target = Uri.fromFile(new File(pdfFile));
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(target, "application/pdf");
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		currentActivity.startActivity(i);
	}
	
	/**
	 * Copies in 1 KB chunks until read signals end of stream. Neither stream is closed or flushed
	 * here, so the caller owns both.
	 */
	public static void copyStream(InputStream is, OutputStream os) throws IOException
    {
            int bytesRead;
            byte[] buffer = new byte[1024];

            while( ( bytesRead = is.read( buffer ) ) > 0 )
            {
                    os.write( buffer, 0, bytesRead );
            }
    }
	
	/**
	 * True when either the mobile or the wifi network reports connected. Other network types are
	 * not consulted.
	 */
	public static boolean isNetworkAvailable(Context context) {
	    ConnectivityManager conMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

	    NetworkInfo mobileInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	    NetworkInfo wifiInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	    // Devices without a mobile or wifi radio report null for that type
	    return (mobileInfo != null && mobileInfo.isConnected()) || (wifiInfo != null && wifiInfo.isConnected());
	}
	
	/**
	 * Case-insensitive check of the name's ending: "Notes.TXT" passes, as do names ending in .zip,
	 * .xwb or .pdf. A null name throws NullPointerException.
	 */
	public static boolean isSupportedDocument(String fileName) {
		String s = fileName.toLowerCase();
		if (s.endsWith(".txt") || s.endsWith(".zip") || s.endsWith(".xwb") || s.endsWith(".pdf"))
			return true;
		else
			return false;
	}
	
	/**
	 * Like the checks that follow, this lowercases with the default locale and tests only the
	 * ending, so any path whose name ends in ".txt" passes, a folder included.
	 */
	public static boolean isTextFile(String fileName) {
		String s = fileName.toLowerCase();
		if (s.endsWith(".txt"))
			return true;
		else
			return false;
	}
	
	public static boolean isZipFile(String fileName) {
		String s = fileName.toLowerCase();
		if (s.endsWith(".zip"))
			return true;
		else
			return false;
	}
	
	public static boolean isXwbFile(String fileName) {
		String s = fileName.toLowerCase();
		if (s.endsWith(".xwb"))
			return true;
		else
			return false;
	}
	
	public static boolean isPdfFile(String fileName) {
		String s = fileName.toLowerCase();
		if (s.endsWith(".pdf"))
			return true;
		else
			return false;
	}
	
	/**
	 * Checks extensions in the same order as isSupportedDocument, with a generic drawable for
	 * every other name.
	 */
	public static int getFileTypeId(String fileName) {
		String s = fileName.toLowerCase();
		
		if (s.endsWith(".txt"))
			return R.drawable.y;
		else if (s.endsWith(".zip"))
			return R.drawable.B;
		else if (s.endsWith(".xwb"))
			return R.drawable.A;
		else if (s.endsWith(".pdf"))
			return R.drawable.x;
		else
			return R.drawable.z;
	}
	
	/**
	 * Creates each missing folder along the path one level at a time and returns false at the
	 * first one that cannot be made. Empty pieces from leading, doubled or trailing slashes are
	 * skipped, so "/a//b/" builds "/a" and then "/a/b". Every piece is prefixed with "/", so "a/b"
	 * is built as "/a/b".
	 */
	public static boolean makeDirectories(String fullDir) {
		File dir = new File(fullDir);
		// Any existing path returns true at once, even a plain file.
		if (dir.exists())
			return true;
		
		String s = fullDir;
		StringBuilder sb = new StringBuilder();
		String[] subdirs = s.split("/");
		for (String subdir: subdirs) {
			if (subdir.length() > 0) {
				sb.append("/").append(subdir);
				File d = new File(sb.toString());
				if (!d.exists() && !d.mkdir())
					return false;
			}
		}
		return true;
	}
	
	/**
	 * Make sure there is no file name duplication under dir.
	 * 
	 * @param dir, with or without a trailing "/"
	 * @param baseFileName
	 * @param ext, appended when not null
	 * @return
	 */
	public static String makeUniqueFileName(String dir, String baseFileName, String ext) {
		String fileName = null;
		int j = 0;
		boolean go = true;
		// Tries base, then base(1), base(2) and so on, with ext after the counter, until a name is
		// free. For example, with "a.txt" and "a(1).txt" present, base "a" and ext ".txt" return
		// "a(2).txt".
		while (go) {
			if (j == 0) {
				fileName = new String(baseFileName);
			} else {
				fileName = new String(baseFileName + "(" + Integer.toString(j) + ")");
			}
			
			if (ext != null) {
				fileName = fileName + ext;
			}

			File f = null; 
			// Joining this way avoids a doubled separator when dir already ends in "/".
			if (dir.endsWith("/")) 
				f = new File(dir + fileName);
			else	
				f = new File(dir + File.separator + fileName);
			if (!f.exists())
				go = false;
			j++;
			
		} 
		return fileName;
	}
	
	/**
	 * Opens a chooser that sends the file as a text/plain stream. The recipient is taken from a
	 * default-preferences entry keyed by a string resource; a missing entry gives one empty
	 * recipient. If no app can take the intent, a short toast appears at the bottom instead.
	 */
	public static void shareTextByEmail(Context currentActivity, String file) {
		try{
			
			SharedPreferences defPrefs = PreferenceManager.getDefaultSharedPreferences(currentActivity);
			String pDefaultEmail = defPrefs.getString(currentActivity.getResources().getString(R.string.U), "");
			String email = new String(pDefaultEmail);
			
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			sendIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { email });
			sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(file)));
			sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			currentActivity.startActivity(Intent.createChooser(sendIntent, 
			currentActivity.getResources().getString(R.string.co)));
		}catch (android.content.ActivityNotFoundException ex) {
			Toast toast = Toast.makeText(currentActivity, R.string.bq, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.BOTTOM, 0, 0);
			toast.show();		
		}
	}
	
	public static void sharePdfByEmail(Context currentActivity, String file) {
		try{
			SharedPreferences defPrefs = PreferenceManager.getDefaultSharedPreferences(currentActivity);
			String pDefaultEmail = defPrefs.getString(currentActivity.getResources().getString(R.string.U), "");
			String email = new String(pDefaultEmail);
			String sub = new String("pdf attachment");

			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("application/*");
			sendIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { email });
			sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, sub);
			sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(file)));
			sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			currentActivity.startActivity(Intent.createChooser(sendIntent, 
				currentActivity.getResources().getString(R.string.cm)));
		}catch (android.content.ActivityNotFoundException ex) {
			Toast toast = Toast.makeText(currentActivity, R.string.bn, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.BOTTOM, 0, 0);
			toast.show();		
		}
	}
	
	/**
	 * Copies srcFile over destFile in 1 KB chunks; note the destination is the first argument.
	 * Errors are printed and swallowed and the method returns normally, so a failure part way
	 * through can leave a partial destination file.
	 */
	public static void copyFile(String destFile, String srcFile) {
		
	    try (InputStream in = new FileInputStream(srcFile); 
	    		OutputStream out = new FileOutputStream(destFile)) { 
	        byte[] buf = new byte[1024]; 
	        int len; 
	        while ((len = in.read(buf)) > 0){ 
	          out.write(buf, 0, len); 
	        } 
	    } 
	    catch (FileNotFoundException ex) { 
	    	ex.printStackTrace(); 
	    }
	    catch (IOException e) { 
	    	e.printStackTrace(); 
	    } 
	 }
}
