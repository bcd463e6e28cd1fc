/*
 * Names where a border's images are stored; ASSET is the only kind.
 */
package com.miribex.besquare.lib.border;

/** Where a border's images are stored. */
public enum BestEResType {
    ASSET
}
