/*
 * Callback that receives a picked color and whether the picker should close.
 */
package com.solmetec.xwriter;

public interface OnColorChangedListener
{

    public abstract void onColorChanged(int color, boolean close);
}
