package org.cyvirix.lib.widget.color;

/** Told the colour a colour picker now shows. */
public interface OnColorChangedListener {

    void onColorChanged(int color);
}
