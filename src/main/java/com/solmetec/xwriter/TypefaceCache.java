/*
 * Maps font ids to typefaces. Ids 0 to 2 are the built-in sans serif, monospace and serif faces.
 * Ids 3 to 7 are loaded from a TrueType file in the system fonts folder on first use and then held
 * in a static field. isFontAvailable tells whether one of those ids can be served without loading
 * it. getTypeface returns the face and falls back to sans serif for unknown ids or missing files.
 * Once a field is set, nothing here clears it, and every caller shares it.
 */
package com.solmetec.xwriter;

import android.graphics.Typeface;

import java.io.File;

public class TypefaceCache {
	public static Typeface arialTypeface = null;
	public static Typeface courierTypeface = null;
	public static Typeface timesTypeface = null;
	public static Typeface georgiaTypeface = null;
	public static Typeface verdanaTypeface = null;
	
	/**
	 * Returns true at once for a cached face; otherwise it is true only if the matching file
	 * exists in the system fonts folder. Ids 0 to 2 return false here, as do negatives and any id
	 * above 7, even though getTypeface serves 0 to 2.
	 */
	static boolean isFontAvailable(int id) {
	
		boolean result = true;
		String fontFile;
		
		switch (id){
		case 3:
			if (arialTypeface == null) {
				fontFile = "arial.ttf";
				break;
			} else
				return true;
		case 4:
			if (courierTypeface == null) {
				fontFile = "courier.ttf";
				break;
			} else
				return true;
		case 5:
			if (timesTypeface == null) {
				fontFile = "times.ttf";
				break;
			} else
				return true;
		case 6:
			if (georgiaTypeface == null) {
				fontFile = "georgia.ttf";
				break;
			} else
				return true;
		case 7:
			if (verdanaTypeface == null) {
				fontFile = "verdana.ttf";
				break;
			} else
				return true;
		default:
			return false;
		}
		
		StringBuilder sb = new StringBuilder();
		sb.append(File.separator).append("system").append(File.separator).append("fonts");
		sb.append(File.separator).append(fontFile);
		String fontPath = sb.toString();
		
		File f = new File(fontPath);
		if (!f.exists()){
			result = false;
		}
		return result;
		
	}
	
	public static Typeface getTypeface(int id){
		
		switch (id){
		case 0:
			return Typeface.SANS_SERIF;
		case 1:
			return Typeface.MONOSPACE;
		case 2:
			return Typeface.SERIF;
		case 3:
			return loadTypeface(3);
		case 4:
			return loadTypeface(4);
		case 5:
			return loadTypeface(5);
		case 6:
			return loadTypeface(6);
		case 7:
			return loadTypeface(7);
		}
		
		// Unknown ids, including negatives, get sans serif rather than an error.
		return Typeface.SANS_SERIF;
	}
	
	/**
	 * For ids 3 to 7 it returns the cached face, or loads and caches it when the file exists. A
	 * missing file, a null load or any other id gives sans serif. A missing file leaves the field
	 * null, so the file is checked again on the next call.
	 */
	static Typeface loadTypeface(int id){
		String fontFile = new String();
		
		StringBuilder sb = new StringBuilder();
		sb.append(File.separator).append("system").append(File.separator).append("fonts").append(File.separator);
		String fontDir = sb.toString();
		
		switch (id){
		// Ids 0 to 2 fall through to sans serif here; getTypeface answers them before calling.
		case 0:
			break;
		case 1:
			break;
		case 2:
			break;
		case 3:
			if (arialTypeface != null) {
				return arialTypeface;
			} else {
				fontFile = fontDir + "arial.ttf";
				File f = new File(fontFile);
				if (f.exists()){
					// The field is assigned before the null test, so a null load leaves the cache
					// empty and the next call tries again.
					arialTypeface = Typeface.createFromFile(fontFile);
					if (arialTypeface != null)
						return arialTypeface;
					else
						return Typeface.SANS_SERIF;
				}
			} 
			break;
		case 4:
			if (courierTypeface != null) {
				return courierTypeface;
			} else {
				fontFile = fontDir + "courier.ttf";
				File f = new File(fontFile);
				if (f.exists()){
					courierTypeface = Typeface.createFromFile(fontFile);
					if (courierTypeface != null)
						return courierTypeface;
					else
						return Typeface.SANS_SERIF;
				}
			} 
			break;
		case 5:
			if (timesTypeface != null) {
				return timesTypeface;
			} else {
				fontFile = fontDir + "times.ttf";
				File f = new File(fontFile);
				if (f.exists()){
					timesTypeface = Typeface.createFromFile(fontFile);
					if (timesTypeface != null)
						return timesTypeface;
					else
						return Typeface.SANS_SERIF;
				}
			} 
			break;
		case 6:
			if (georgiaTypeface != null) {
				return georgiaTypeface;
			} else {
				fontFile = fontDir + "georgia.ttf";
				File f = new File(fontFile);
				if (f.exists()){
					georgiaTypeface = Typeface.createFromFile(fontFile);
					if (georgiaTypeface != null)
						return georgiaTypeface;
					else
						return Typeface.SANS_SERIF;
				}
			} 
			break;
		case 7:
			if (verdanaTypeface != null) {
				return verdanaTypeface;
			} else {
				fontFile = fontDir + "verdana.ttf";
				File f = new File(fontFile);
				if (f.exists()){
					verdanaTypeface = Typeface.createFromFile(fontFile);
					if (verdanaTypeface != null)
						return verdanaTypeface;
					else
						return Typeface.SANS_SERIF;
				}
			} 
			break;
		}
		
		return Typeface.SANS_SERIF;
	}
}
