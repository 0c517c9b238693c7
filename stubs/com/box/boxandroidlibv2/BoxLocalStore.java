/*
 * Part of the stand-in for the Box Android SDK v2 (not a class of that SDK): the folder on this
 * machine that plays Box's servers. Each account (login) has its own folder
 *     <root>/<login>/
 * whose tree is that account's Box files and folders. <root> is the Java system property
 * "box.stub.root", read on every call; without it, "xwriter-box" under java.io.tmpdir.
 * The stand-in's access token for a login is "box-stub:" + login (see OAuthActivity), so a token
 * kept in the app's preferences finds its account again. Item ids: "0" is the account's root
 * folder; any other item's id is its path below that root, "/" separated and starting with "/"
 * ("/docs/a.txt"), so an item keeps its id until it is renamed or removed.
 */
package com.box.boxandroidlibv2;

import com.box.boxandroidlibv2.dao.BoxAndroidFile;
import com.box.boxandroidlibv2.dao.BoxAndroidFolder;
import com.box.boxjavalibv2.dao.BoxTypedObject;
import com.box.boxjavalibv2.exceptions.AuthFatalFailureException;
import com.box.boxjavalibv2.exceptions.BoxServerException;
import com.box.boxjavalibv2.interfaces.IAuthData;
import com.box.restclientv2.exceptions.BoxRestException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

public class BoxLocalStore {
    public static final String ROOT_PROPERTY = "box.stub.root";
    public static final String TOKEN_PREFIX = "box-stub:";
    public static final String ROOT_FOLDER_ID = "0";

    private final String login;
    private final File accountDir;

    private BoxLocalStore(String login, File accountDir) {
        this.login = login;
        this.accountDir = accountDir;
    }

    /** The folder that holds one folder per account. */
    public static File getRoot() {
        String root = System.getProperty(ROOT_PROPERTY);
        if (root == null || root.length() == 0) {
            return new File(System.getProperty("java.io.tmpdir"), "xwriter-box");
        }
        return new File(root);
    }

    public static String tokenFor(String login) {
        return TOKEN_PREFIX + login;
    }

    /** The account that the access token of authData signs in to; its folder is made when missing. */
    public static BoxLocalStore open(IAuthData authData) throws AuthFatalFailureException, BoxRestException {
        String token = authData == null ? null : authData.getAccessToken();
        if (token == null || !token.startsWith(TOKEN_PREFIX)) {
            throw new AuthFatalFailureException("not signed in to the Box stand-in");
        }
        String login = token.substring(TOKEN_PREFIX.length());
        if (!isPlainName(login)) {
            throw new AuthFatalFailureException("no account for this token");
        }
        File accountDir = new File(getRoot(), login);
        if (!accountDir.isDirectory() && !accountDir.mkdirs()) {
            throw new BoxRestException("cannot make " + accountDir);
        }
        return new BoxLocalStore(login, accountDir);
    }

    public String getLogin() {
        return login;
    }

    /** The file or folder with that id. */
    File resolve(String id) throws BoxServerException {
        if (ROOT_FOLDER_ID.equals(id)) {
            return accountDir;
        }
        if (id == null || !id.startsWith("/")) {
            throw new BoxServerException("no item " + id, 404);
        }
        File item = accountDir;
        for (String part : id.substring(1).split("/")) {
            if (!isPlainName(part)) {
                throw new BoxServerException("no item " + id, 404);
            }
            item = new File(item, part);
        }
        if (!item.exists()) {
            throw new BoxServerException("no item " + id, 404);
        }
        return item;
    }

    File folder(String id) throws BoxServerException {
        File folder = resolve(id);
        if (!folder.isDirectory()) {
            throw new BoxServerException("not a folder: " + id, 404);
        }
        return folder;
    }

    File file(String id) throws BoxServerException {
        File file = resolve(id);
        if (!file.isFile()) {
            throw new BoxServerException("not a file: " + id, 404);
        }
        return file;
    }

    /** A not yet existing item called name in folder. */
    File newChild(File folder, String name) throws BoxServerException {
        if (!isPlainName(name)) {
            throw new BoxServerException("bad name: " + name, 400);
        }
        File child = new File(folder, name);
        if (child.exists()) {
            throw new BoxServerException("an item called " + name + " exists", 409);
        }
        return child;
    }

    /** The item renamed to name when name is set and differs; otherwise the item as it is. */
    File rename(File item, String name, String id) throws BoxRestException, BoxServerException {
        if (name != null && !name.equals(item.getName())) {
            File target = newChild(item.getParentFile(), name);
            if (!item.renameTo(target)) {
                throw new BoxRestException("cannot rename " + id);
            }
            return target;
        }
        return item;
    }

    String idOf(File item) {
        String relative = item.getAbsolutePath().substring(accountDir.getAbsolutePath().length());
        if (relative.length() == 0) {
            return ROOT_FOLDER_ID;
        }
        // Box's ids are numbers that stay with an item through renames and moves. This path id
        // also changes when any folder above the item is renamed.
        return relative.replace(File.separatorChar, '/');
    }

    BoxTypedObject toItem(File item) {
        Date modified = new Date(item.lastModified());
        if (item.isDirectory()) {
            return new BoxAndroidFolder(idOf(item), item.getName(), modified);
        }
        return new BoxAndroidFile(idOf(item), item.getName(), modified, item.length());
    }

    static void copy(File source, File target) throws IOException {
        InputStream in = new FileInputStream(source);
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /** copy, with a failure reported as Box reports one. */
    static void copyItem(File source, File target) throws BoxRestException {
        try {
            copy(source, target);
        } catch (IOException e) {
            throw new BoxRestException("cannot copy " + source + " to " + target, e);
        }
    }

    static void deleteTree(File item) throws BoxRestException {
        File[] children = item.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        if (!item.delete()) {
            throw new BoxRestException("cannot delete " + item);
        }
    }

    static boolean isPlainName(String name) {
        return name != null && name.length() > 0 && !name.equals(".") && !name.equals("..")
                && name.indexOf('/') < 0 && name.indexOf('\\') < 0 && name.indexOf('\0') < 0;
    }
}
