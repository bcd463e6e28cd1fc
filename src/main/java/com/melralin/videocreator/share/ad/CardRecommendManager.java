/*
 * Builds the data for the recommendation cards: a list of string maps, empty when constructed.
 * getData returns that list reordered, so apps not yet installed come before installed ones, with
 * each group keeping its order. The private helpers turn a type code or an install check into
 * description text, button text or a 0/1 install flag. Install state comes from AppInstallChecker,
 * looked up by the package name passed in.
 */
package com.melralin.videocreator.share.ad;

import android.content.Context;

import com.melralin.videocreator.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.cyvirix.lib.app.AppInstallChecker;

public class CardRecommendManager {

    private Context mContext;
    private List<Map<String, String>> list;
    private List<String> packs;

    public CardRecommendManager(Context context) {
        mContext = context;
        list = new ArrayList<Map<String, String>>();
        // Fetched from RecAppPacks, which returns an empty list.
        packs = RecAppPacks.getPackages(context.getPackageName());
    }

    /**
     * A null name counts as not installed without calling the checker.
     */
    private boolean HasInstallTheApp(String activityName) {
        if (activityName == null) {
            return false;
        } else {
            boolean hasinstall = AppInstallChecker.isInstalled(mContext, activityName);
            return hasinstall;
        }
    }

    /**
     * Type codes 1 to 5 pick a description string; any other code gives an empty string.
     */
    private String getDescText(int type) {
        String recommend_desc = "";
        switch (type) {
            case 1:
                recommend_desc = mContext.getResources().getString(R.string.recommend_instasquare);
                break;
            case 2:
                recommend_desc = mContext.getResources().getString(R.string.recommend_lidow);
                break;
            case 3:
                recommend_desc = mContext.getResources().getString(R.string.recommend_blendpic);
                break;
            case 4:
                recommend_desc = mContext.getResources().getString(R.string.recommend_photomirror);
                break;
            case 5:
                recommend_desc = mContext.getResources().getString(R.string.recommend_instabox);
                break;

            default:
                break;
        }
        return recommend_desc;
    }

    //获取按钮上的字符串
    private String getInstallText(String activityName) {
        String text = "";
        // Installed apps get the "open" label, all others the "install" label.
        if (AppInstallChecker.isInstalled(mContext, activityName)) {
            text = mContext.getResources().getString(R.string.recommend_open);

        } else {
            text = mContext.getResources().getString(R.string.recommend_install);
        }
        return text;
    }

    private int getInstallType(String activityName) {
        // 0 means installed, 1 means not installed.
        return HasInstallTheApp(activityName) ? 0 : 1;
    }

    /**
     * A stable partition done in place. Example: [A installed, B not, C not] becomes [B, C, A].
     */
    private List<Map<String, String>> orderByList(List<Map<String, String>> list) {
        List<Map<String, String>> notInstallList = null;
        List<Map<String, String>> InstallList = null;
        if (list != null && list.size() > 0) {
            notInstallList = new ArrayList<Map<String, String>>();
            InstallList = new ArrayList<Map<String, String>>();
            for (int i = 0; i < list.size(); i++) {
                Map<String, String> map = list.get(i);
                // A map without "packageName" is checked as the literal package name "null".
                String activityName = String.valueOf(map.get("packageName"));
                if (HasInstallTheApp(activityName)) {
                    InstallList.add(map);
                } else {
                    notInstallList.add(map);
                }
            }//for end
            // The passed list itself is refilled, so callers holding it see the new order.
            list.clear();
            for (int i = 0; i < notInstallList.size(); i++) {
                list.add(notInstallList.get(i));
            }
            notInstallList.clear();

            for (int i = 0; i < InstallList.size(); i++) {
                list.add(InstallList.get(i));
            }
            InstallList.clear();
        } else {
            // A null or empty list gives null. getData then stores null, and later calls keep
            // returning null.
            list = null;
        }


        return list;
    }

    public List<Map<String, String>> getData() {
        list = orderByList(list);
        return list;
    }

}
