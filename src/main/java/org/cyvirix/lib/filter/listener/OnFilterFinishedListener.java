/*
 * A single callback with no arguments; the filtered result is not passed through it.
 */
package org.cyvirix.lib.filter.listener;

/** Told on the UI thread when a filter has been applied. */
public interface OnFilterFinishedListener {
    void postFinished();
}
