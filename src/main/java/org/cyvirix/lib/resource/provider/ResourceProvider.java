/*
 * Gives access by position to a fixed number of WBRes items.
 */
package org.cyvirix.lib.resource.provider;

import org.cyvirix.lib.resource.WBRes;

/** A fixed, indexed list of resources. */
public interface ResourceProvider {
    int getCount();

    WBRes getRes(int position);
}
