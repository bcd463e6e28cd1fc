/*
 * Returns the text after the last dot (a.b.editor gives editor; a name without dots comes back
 * whole) and "app" for null or empty input.
 */
package org.cyvirix.lib.app;

/** The short name an app saves its files under, taken from its package name. */
public class AppNameResolver {

    public static String getAppName(String packageName) {
        if (packageName == null || packageName.length() == 0) {
            return "app";
        }
        return packageName.substring(packageName.lastIndexOf('.') + 1);
    }
}
