package org.cyvirix.lib.bitmap.output.save;

/** Where BitmapSaver puts a picture. */
public enum SaveDIR {
    /** Pictures/&lt;app name&gt; on the shared storage. */
    PICTURESAPPDIR
}
