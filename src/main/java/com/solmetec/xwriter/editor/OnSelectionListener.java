/*
 * Told on touch down and up whether a selection handle is active.
 */
package com.solmetec.xwriter.editor;

public abstract interface OnSelectionListener
{
    public abstract void onSelectionChanged(boolean handleActive);
}
