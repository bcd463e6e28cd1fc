/*
 * Empty implementation of ZoomCallback, adding no methods and holding no state.
 */
package com.miribex.besquare.library.imagezoom.callback;

public class DefaultZoomCallback implements ZoomCallback {
}
