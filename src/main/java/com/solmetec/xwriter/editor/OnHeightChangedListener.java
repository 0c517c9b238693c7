/*
 * Receives the new height when ETWriter sees it change.
 */
package com.solmetec.xwriter.editor;

public interface OnHeightChangedListener {
    void onHeightChanged(int height);
}
