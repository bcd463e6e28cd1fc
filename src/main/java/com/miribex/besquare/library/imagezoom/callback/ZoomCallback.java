/*
 * Declares no methods, so any class can implement it without adding code.
 */
package com.miribex.besquare.library.imagezoom.callback;

public interface ZoomCallback {
}
