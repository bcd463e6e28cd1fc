package org.cyvirix.lib.widget.color;

public interface OnColorChangedListener {
    void onColorChanged(int color);
}
