/*
 * Returns the first extra of the Intent that is a Uri or a string containing a slash. Strings
 * starting with a slash become file Uris and other strings are parsed. Null data, no extras or no
 * such extra give null.
 */
package org.cyvirix.lib.io;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/** Finds the Uri a picker or camera put into its result extras. */
public class UriUtil {

    public static Uri fromIntentExtras(Intent data) {
        Bundle extras = data == null ? null : data.getExtras();
        if (extras == null) {
            return null;
        }
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (value instanceof Uri) {
                return (Uri) value;
            }
            if (value instanceof String && ((String) value).contains("/")) {
                String s = (String) value;
                return s.startsWith("/") ? Uri.fromFile(new java.io.File(s)) : Uri.parse(s);
            }
        }
        return null;
    }
}
