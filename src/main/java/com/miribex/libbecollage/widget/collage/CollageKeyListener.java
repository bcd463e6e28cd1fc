/*
 * Callback contract that receives an Android key code with its KeyEvent and returns a boolean.
 */
package com.miribex.libbecollage.widget.collage;

import android.view.KeyEvent;

public interface CollageKeyListener {
    boolean onKey(int keyCode, KeyEvent event);
}
