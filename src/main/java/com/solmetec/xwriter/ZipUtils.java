/*
 * Packs a folder tree into a zip file and unpacks a zip into a folder. zipDirectory walks the tree
 * recursively and names each entry by its path relative to the root folder. unzipFile writes
 * entries under the target folder, creating parent folders as needed, and skips any entry whose
 * resolved path falls outside that folder.
 */
package com.solmetec.xwriter;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

	public static final void zipDirectory(File dir, File zipfile) throws IOException 
	{ 
	   try (ZipOutputStream zipout = new ZipOutputStream(new FileOutputStream(zipfile))) { 
	      addFilesToZip(dir, dir, zipout); 
	   } 
	} 
	
	/**
	 * Only files become entries, so empty folders are not stored. A folder that cannot be listed
	 * gives a null array here, which throws NullPointerException.
	 */
	private static final void addFilesToZip(File root, File dir, ZipOutputStream zipout) throws IOException { 
	   File[] files = dir.listFiles(); 
	   byte[] buffer = new byte[8192]; 
	   int read = 0; 
	   for (int i = 0, n = files.length; i < n; i++) { 
	      if (!files[i].isDirectory()) { 
	         try (FileInputStream in = new FileInputStream(files[i])) { 
	            // The root path and its separator are cut off: root "/a" and file "/a/b/c.txt"
	            // give the entry "b/c.txt".
	            ZipEntry entry = new ZipEntry(files[i].getPath().substring(root.getPath().length() + 1)); 
	    
	            // putNextEntry closes the previous entry first, so no closeEntry is needed between
	            // files.
	            zipout.putNextEntry(entry); 
	            while (-1 != (read = in.read(buffer))) { 
	               zipout.write(buffer, 0, read); 
	            } 
	         } 
	      } else addFilesToZip(root, files[i], zipout); 
	   } 
	}
	
	public static final void unzipFile(File zipfile, File dir) throws IOException
	  {
	     try (ZipFile zfile = new ZipFile(zipfile)) {
	        Enumeration<? extends ZipEntry> entries = zfile.entries();

	        while(entries.hasMoreElements()){
	          ZipEntry entry = entries.nextElement();
	          File file = new File(dir, entry.getName());
	           // Skip entries that would land outside the target directory
	           if (!file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
	              continue;
	           }
	           // mkdirs keeps a folder that exists already, e.g. one made for an earlier file entry.
	           if (entry.isDirectory()) {
	              file.mkdirs();
	           }
	           else {
	       
	           	// Parents are made here as well, so a file entry listed before its folder entry
	           	// still lands.
	           	if(!file.getParentFile().exists()){
	           		file.getParentFile().mkdirs();
	           	}
	       
	              try (InputStream eis = zfile.getInputStream(entry);
	                   BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(file))) {
       
	                 int read = 0;
	                 int readBufferSize = 8192;
	                 byte buffer[] = new byte[readBufferSize];
	       
	                 while(-1 != (read = eis.read(buffer))) {
	                     os.write(buffer,0,read);
	                 }
	              }
	          }
	       }
	     }
	 }    
}
