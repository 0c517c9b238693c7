package com.solmetec.xwriter;

import java.util.Comparator;

/**
 * A comparator used to sort Dropbox objects by name.
 */
class NameComparator implements Comparator
{
    final DropboxFragment fragment;
    
    NameComparator(DropboxFragment f)
    {
        fragment = f;
    }
    
    /* Compares b1 and b2, by using their names, ignoring case
     * 
     *  @param b1 first object
     *  @param b2 second object
     *  
     *  @return positive if b1 is "greater" than b2, zero if b1 eq b2
     */
    public int compareItems(DropboxItem b1, DropboxItem b2)
    {
        // Ascending and case-insensitive, so "apple" precedes "Banana". Names that differ only in
        // case compare equal and keep their loaded order, because Collections.sort is stable.
        return b1.name.compareToIgnoreCase(b2.name);
    }

    /* Compares the two objects for order.
     * 
     *  @param b1 first object
     *  @param b2 second object
     *  
     *  @return positive if b1 is "greater" than b2, zero if b1 eq b2
     */
    public int compare(Object b1, Object b2)
    {
        return compareItems((DropboxItem) b1, (DropboxItem) b2);
    }

}
