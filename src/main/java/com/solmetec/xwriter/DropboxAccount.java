package com.solmetec.xwriter;

//////////////////////////////////////
// Dropbox account helper
//////////////////////////////////////

public class DropboxAccount
{
    final DropboxFragment fragment;
    
    /**  Authentication key */
    String      key;
    
    /** Authentication secret */
    String      secret;
    
    /** Name */
    String      name;
    
    /**
     * Creates a Dropbox account helper with the originating fragment, and the
     * key, secret, name triplet.
     * 
     * @param k authentication key
     * @param s authentication secret
     * @param n name to be displayed
     */
    DropboxAccount(DropboxFragment f, String k, String s, String n)
    {
        fragment = f;
        // Every argument must be non-null, or the String constructor throws. loadAccounts filters
        // out null values before calling.
        key = new String(k);
        secret = new String(s);
        name = new String(n);
    }
}
