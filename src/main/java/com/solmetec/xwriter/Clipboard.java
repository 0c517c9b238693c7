/*
 * Holds the entries picked for a later copy or move, together with where they came from: notes,
 * local files or files of a linked account. Each setter sets mode and flag, clears the list and
 * fills it with copies of the given entries, and the is-methods report the mode.
 * FileListOperationTask reads the mode, the entries and the flag, and calls reset after a move, so
 * both sides work on the same instance.
 */
package com.solmetec.xwriter;

import java.util.ArrayList;

/**
 * Each mode keeps a different element type in entries: NoteEntry in mode 0, FileSizeInfo in mode
 * 1 and FileInfo in mode 2.
 */
public class Clipboard
{
    // /////////////////////////////-
    // Class members
    // /////////////////////////////-

    /** 0 local, 1 remote, 2 linked, 3 logged in, -1 reset */
    public int                  mode;
    public String               accessKey;
    public String               accessSecret;

    // Stored entries 
    ArrayList                   entries                 = new ArrayList();
    /**
     * FileListOperationTask treats true as a move: sources are renamed, deleted after writing or
     * removed after download.
     */
    public boolean     flag                    = false;

    Clipboard()
    {
    }

    public void setAccount(String key, String secret, boolean s, ArrayList a)
    {
        mode = 2;
        flag = s;

        accessKey = key;
        accessSecret = secret;

        // Cleared first so entries of an earlier mode never mix with the new element type.
        entries.clear();
        // Every element of a must be a FileInfo, or the cast throws. Each is copied into entries
        // through its copy constructor.
        for (int i = 0; i < a.size(); ++i)
        {
            FileInfo e = (FileInfo) a.get(i);
            entries.add(new FileInfo(e));
        }
    }

    public void setLocalEntries(boolean s, ArrayList a)
    {
        flag = s;
        mode = 0;

        entries.clear();
        // Every element must be a NoteEntry. A null list throws before any entry is copied.
        for (int i = 0; i < a.size(); ++i)
        {
            NoteEntry e = (NoteEntry) a.get(i);
            entries.add(new NoteEntry(e));
        }
    }

    public boolean isRemoteMode()
    {
        return mode == 1;
    }

    public void setRemoteEntries(boolean s, ArrayList a)
    {
        mode = 1;
        flag = s;

        entries.clear();
        // Every element must be a FileSizeInfo.
        for (int i = 0; i < a.size(); ++i)
        {
            FileSizeInfo e = (FileSizeInfo) a.get(i);
            entries.add(new FileSizeInfo(e));
        }
    }

    public boolean isLocalMode()
    {
        return mode == 0;
    }

    public boolean isLinked()
    {
        return mode == 2;
    }

    /**
     * Returns <code>true</code> if the state is linked or logged in.
     */
    public boolean isLoggedIn()
    {
        // No method here sets mode 3; it has to be assigned directly to the public field.
        return mode == 2 || mode == 3;
    }    
    public boolean hasEntries()
    {
        // After reset (mode -1) this reports no entries even if entries is later filled without
        // changing the mode.
        return entries.size() > 0 && mode != -1;
    }

    /**
     * Mode -1 matches none of the mode checks in FileListOperationTask, so a reset clipboard makes
     * a copy run do nothing.
     */
    public void reset()
    {
        flag = false;
        mode = -1;
        entries.clear();
    }
}
