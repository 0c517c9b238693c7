/*
 * Builds a new map on every call. sdCard is always present, and externalSdCard only when a
 * readable directory is found.
 */
package com.solmetec.xwriter;

import android.os.Environment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The storage folders of the device by name: "sdCard" is the primary external storage,
 * "externalSdCard" a removable card when the device names one in SECONDARY_STORAGE.
 */
public class StorageRegistry {

	public static Map<String, File> getPaths() {
		Map<String, File> paths = new HashMap<String, File>();
		paths.put("sdCard", Environment.getExternalStorageDirectory());

		// SECONDARY_STORAGE lists the removable volumes, separated by ':'. The first readable
		// folder among them is the external card.
		String secondary = System.getenv("SECONDARY_STORAGE");
		if (secondary != null) {
			// Entries that are missing, are not directories or can't be read are skipped. If none
			// qualifies the key stays absent, and an empty variable yields one empty path, which
			// is not a directory.
			for (String path : secondary.split(File.pathSeparator)) {
				File dir = new File(path);
				if (dir.isDirectory() && dir.canRead()) {
					paths.put("externalSdCard", dir);
					break;
				}
			}
		}

		// Callers must be ready for externalSdCard to be missing.
		return paths;
	}
}
