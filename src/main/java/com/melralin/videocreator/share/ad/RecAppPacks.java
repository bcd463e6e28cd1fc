/*
 * Returns a new, empty list of package names for any argument; the AppNameResolver it creates is
 * discarded.
 */
package com.melralin.videocreator.share.ad;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.app.AppNameResolver;

public class RecAppPacks {

    public static List<String> getPackages(String packName){
        List<String> packs = new ArrayList<String>();

        new AppNameResolver();

        return packs;
    }
}
