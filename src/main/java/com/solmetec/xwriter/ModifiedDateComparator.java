package com.solmetec.xwriter;

import java.util.Comparator;

/**
 * A comparator used to sort Dropbox objects by modification date (descending)
 */
class ModifiedDateComparator implements Comparator
{
    final DropboxFragment      fragment;

    ModifiedDateComparator(DropboxFragment f)
    {
        fragment = f;
    }

    /*
     * Compares b1 and b2, by using their modification dates
     * 
     * @param b1 first object
     * 
     * @param b2 second object
     * 
     * @return positive if b2 is "greater" than b1, zero if b1 eq b2
     */
    public int compareItems(DropboxItem b1, DropboxItem b2)
    {
        // Operands are reversed to sort newest first: when b1 is newer the result is negative, so
        // b1 comes earlier. Neither date may be null.
        return b2.modified.compareTo(b1.modified);
    }

    /*
     * Compares the two objects for order.
     * 
     * @param b1 first object
     * 
     * @param b2 second object
     * 
     * @return positive if b2 is "greater" than b1, zero if b1 eq b2
     */
    @Override
    public int compare(Object b1, Object b2)
    {
        return compareItems((DropboxItem) b1, (DropboxItem) b2);
    }
}
