/*
 * Each constant names a folder (lower-cased) and a preferences key.
 */
package org.cyvirix.lib.onlinestore.activity;

/** The kinds of downloadable groups. */
public enum StoreCategory {
    BACKGROUND
}
