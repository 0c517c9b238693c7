/*
 * Stand-in for com.dropbox.client2.DropboxAPI of the old Dropbox Android SDK, which no registry
 * serves. A small working replacement that keeps each account's files in a folder on this
 * machine: <root>/<access token key>/, where <root> is the system property "dropbox.stub.root"
 * (default: <java.io.tmpdir>/dropbox-stub). A remote path such as "/notes/a.txt" is that file
 * under the account's folder. Only the members xWriter calls are here: the session, account
 * info, a folder's metadata with its children, and fetching a file. A folder's file named
 * ".deleted" lists, one name a line, entries deleted from it: the listing reports each of them
 * with isDeleted set, as Dropbox reports deleted entries; the marker itself is not listed.
 */
package com.dropbox.client2;

import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.session.Session;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class DropboxAPI<SESS_T extends Session> {
    /** A file or folder: its path from the account's root, and what the listing tells of it. */
    public static class Entry {
        public String path;
        public boolean isDir;
        /** Last change, "yyyy-MM-dd HH:mm:ss +0000" (UTC), so that later dates sort as greater. */
        public String modified;
        public boolean isDeleted;
        /** A folder's children when the listing was asked for, otherwise null. */
        public List<Entry> contents;

        /** The last part of the path; empty for the root. */
        public String fileName() {
            return path.substring(path.lastIndexOf('/') + 1);
        }
    }

    /** The linked account. */
    public static class Account {
        public String displayName;
    }

    private static final String DELETED_MARKER = ".deleted";

    private final SESS_T session;

    public DropboxAPI(SESS_T session) {
        this.session = session;
    }

    public SESS_T getSession() {
        return session;
    }

    /** The account of the linked session; its name is the account's folder name. */
    public Account accountInfo() throws DropboxException {
        accountFolder();
        Account account = new Account();
        // The SDK fills displayName with the user's name from the server; here it is the access
        // token key.
        account.displayName = session.getAccessTokenPair().key;
        return account;
    }

    /**
     * The entry at path; with list set, a folder's entry carries its children (at most fileLimit
     * of them, sorted by name). hash and rev are not used by the stand-in.
     */
    public Entry metadata(String path, int fileLimit, String hash, boolean list, String rev)
            throws DropboxException {
        String p = normalize(path);
        File file = resolve(p);
        Entry entry = entryFor(file, p);
        if (list && entry.isDir) {
            entry.contents = new ArrayList<Entry>();
            String[] names = file.list();
            if (names == null)
                throw new DropboxException("Cannot list " + p);
            Arrays.sort(names);
            for (String name : names) {
                // The SDK throws a DropboxServerException with status 406 when a folder holds more
                // than fileLimit entries; this stub silently cuts the listing, and treats a
                // fileLimit of 0 or less as no limit.
                if (fileLimit > 0 && entry.contents.size() >= fileLimit)
                    break;
                if (name.equals(DELETED_MARKER))
                    continue;
                String childPath = p.equals("/") ? "/" + name : p + "/" + name;
                entry.contents.add(entryFor(new File(file, name), childPath));
            }
            File marker = new File(file, DELETED_MARKER);
            if (marker.isFile()) {
                try {
                    for (String name : Files.readAllLines(marker.toPath())) {
                        Entry deleted = entryFor(marker, p.equals("/") ? "/" + name : p + "/" + name);
                        deleted.isDeleted = true;
                        entry.contents.add(deleted);
                    }
                } catch (IOException e) {
                    throw new DropboxException(e);
                }
            }
        }
        return entry;
    }

    /**
     * Writes the file at path into os (which stays open). rev and listener (a progress listener
     * in the SDK; xWriter passes null) are not used by the stand-in.
     */
    public void getFile(String path, String rev, OutputStream os, Object listener)
            throws DropboxException {
        // Returns nothing, while the SDK's getFile returns a DropboxFileInfo.
        String p = normalize(path);
        File file = resolve(p);
        if (file.isDirectory())
            throw new DropboxException("Not a file: " + p);
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                os.write(buffer, 0, n);
            }
            os.flush();
        } catch (IOException e) {
            throw new DropboxException(e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // nothing more to do
                }
            }
        }
    }

    /** The folder that holds the linked account's files, made on first use. */
    private File accountFolder() throws DropboxException {
        if (session == null || !session.isLinked())
            throw new DropboxException("Session is not linked");
        String root = System.getProperty("dropbox.stub.root",
                new File(System.getProperty("java.io.tmpdir"), "dropbox-stub").getPath());
        File folder = new File(root, session.getAccessTokenPair().key);
        if (!folder.isDirectory() && !folder.mkdirs())
            throw new DropboxException("Cannot create " + folder);
        return folder;
    }

    private File resolve(String path) throws DropboxException {
        File folder = accountFolder();
        File file = path.equals("/") ? folder : new File(folder, path.substring(1));
        if (!file.exists())
            throw new DropboxException("Not found: " + path);
        return file;
    }

    /** "/" for the root, otherwise a leading slash and no trailing one. */
    private static String normalize(String path) {
        String p = path == null ? "" : path.replace('\\', '/');
        while (p.endsWith("/"))
            p = p.substring(0, p.length() - 1);
        return p.startsWith("/") ? (p.isEmpty() ? "/" : p) : "/" + p;
    }

    private static Entry entryFor(File file, String path) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        Entry entry = new Entry();
        entry.path = path;
        entry.isDir = file.isDirectory();
        // The SDK's Entry.modified holds Dropbox's RFC 1123 form, day name first; this stub writes
        // the year first instead.
        entry.modified = format.format(new Date(file.lastModified()));
        entry.isDeleted = false;
        return entry;
    }
}
