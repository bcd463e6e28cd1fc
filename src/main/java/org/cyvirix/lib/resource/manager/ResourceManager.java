package org.cyvirix.lib.resource.manager;

import org.cyvirix.lib.resource.WBRes;

/** A fixed, indexed list of resources. */
public interface ResourceManager {
    int getCount();

    WBRes getRes(int index);
}
