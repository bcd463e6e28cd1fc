package org.cyvirix.lib.bitmap.output.save;

/** Where a picture is saved. PICTURESAPPDIR: the app's folder in the public Pictures folder. */
public enum SaveDIR {
    PICTURESAPPDIR
}
