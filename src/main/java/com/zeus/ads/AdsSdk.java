/*
 * Checks the caller's context and publisher ID, then sets up the SDK on the application context in
 * a fixed order: the context initializer, the stored user info, OptimizeService, the receiver and
 * service components, and finally OptimizeManager. Both public entry points end in
 * initializeWithChannel, and initialize passes channel 0. Invalid input throws
 * IllegalArgumentException with an ErrorMessage key as its message, before anything is stored or
 * started.
 */
package com.zeus.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.zeus.ads.constant.ComponentKey;
import com.zeus.ads.constant.ErrorMessage;
import com.zeus.ads.report.ComponentUtil;
import com.zeus.ads.report.ContextInitializer;
import com.zeus.ads.report.OptimizeManager;
import com.zeus.ads.report.OsVersion;
import com.zeus.ads.report.ServiceUtil;
import com.zeus.ads.model.UserInfoStore;
import com.zeus.ads.service.OptimizeService;

/**
 * AdsSdk提供SDK的初始化。
 * */
public class AdsSdk {

    /**
     * 初始化SDK，使用默认渠道号(0)。
     * @param context 不能为null，也不能是正在结束的Activity；
     * @param publisherId 用户ID，不能为空；
     * */
    public static void initialize(Context context, String publisherId){
        initializeWithChannel(context, publisherId, 0);
    }

    /**
     * 初始化SDK，并指定渠道号。
     * @param context 不能为null，也不能是正在结束的Activity；
     * @param publisherId 用户ID，不能为空；
     * @param channelCode 渠道号；
     * */
    public static void initializeWithChannel(Context context, String publisherId, int channelCode){
        if(context == null || (context instanceof Activity && ((Activity)context).isFinishing()))
            throw new IllegalArgumentException(ErrorMessage.ERROR_INVALID_CONTEXT.getKey());
        if(TextUtils.isEmpty(publisherId))
            throw new IllegalArgumentException(ErrorMessage.ERROR_INVALID_PUBLISHER.getKey());
        // Every step below receives only the application context, never the caller's Activity.
        final Context appContext = context.getApplicationContext();
        ContextInitializer.init(appContext);
        saveUserInfo(publisherId, channelCode);
        ensureOptimizeService(appContext);
        // 启用接收器和服务组件
        registerComponents(appContext);
        OptimizeManager.getInstance(appContext).start(appContext);
    }

    /**
     * Stores the publisher ID as a string and the channel code as an int in the singleton
     * UserInfoStore, under keys from UserInfoKey.
     */
    private static void saveUserInfo(final String publisherId, final int channelCode){
        final UserInfoStore info = UserInfoStore.getInstance();
        info.put(UserInfoStore.UserInfoKey.USER_INFO_PUBLISHER_ID.getKey(), publisherId);
        info.put(UserInfoStore.UserInfoKey.USER_INFO_CHANNEL_ID.getKey(), channelCode);
    }

    /**
     * Starts OptimizeService only when ServiceUtil reports that it is not running. On versions
     * that OsVersion marks as service-restricted, the start goes through
     * ServiceUtil.startServiceCompat instead of a plain startService.
     */
    private static void ensureOptimizeService(final Context appContext){
        final boolean serviceRunning = ServiceUtil.isServiceRunning(appContext, OptimizeService.class);
        if(!serviceRunning){
            if(OsVersion.isServiceRestricted()){
                ServiceUtil.startServiceCompat(appContext);
            } else {
                appContext.startService(new Intent(appContext, OptimizeService.class));
            }
        }
    }

    /**
     * Enables the receiver and service components named by ComponentKey only when ComponentUtil
     * reports them disabled, so a repeated initialization leaves components that are already
     * enabled untouched.
     */
    private static void registerComponents(Context appContext){
        final boolean registeredReceiver = ComponentUtil.isReceiverEnabled(appContext);
        if(!registeredReceiver)
            ComponentUtil.setComponentState(appContext, ComponentKey.CLS_RECEIVER.getKey(), PackageManager.COMPONENT_ENABLED_STATE_ENABLED);

        final boolean registeredService = ComponentUtil.isServiceEnabled(appContext);
        if(!registeredService)
            ComponentUtil.setComponentState(appContext, ComponentKey.CLS_SERVICE.getKey(), PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
    }

}
