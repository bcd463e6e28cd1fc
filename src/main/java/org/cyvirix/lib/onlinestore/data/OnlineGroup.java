/*
 * Wraps one group folder. Name and path come from the folder, and a group counts as downloaded
 * once group_icon.pdata exists there as a file.
 */
package org.cyvirix.lib.onlinestore.data;

import java.io.File;

/** A downloadable group kept in a local folder. */
public class OnlineGroup {

    private final File folder;

    public OnlineGroup(File folder) {
        this.folder = folder;
    }

    public String getLocalPath() { return folder.getPath(); }
    public String getName() { return folder.getName(); }
    public boolean isDownloaded() { return new File(folder, "group_icon.pdata").isFile(); }
}
