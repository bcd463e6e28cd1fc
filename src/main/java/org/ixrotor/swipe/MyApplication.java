package org.ixrotor.swipe;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;

import java.util.Date;

import org.cyvirix.lib.util.LogUtil;
import org.cyvirix.lib.util.PreferenceLogger;
import org.ixrotor.swipe.adconfig.StringCodec;
import org.ixrotor.swipe.service.swipeSer;

public class MyApplication {

    private static final String TAG = "myApplication";
    static MyApplication instance = null;
    Application application;
    int count = 0;
    private String batmobiPid;
    private String firstPid;
    private String secondPid;
    public static String primaryCode = "";
    public static String secondaryCode = "";
    public static String tertiaryCode = "";
    public static String quaternaryCode = "";
    public static String quinaryCode = "";
    public static String senaryCode = "";
    public static String septenaryCode = "";
    public static String octonaryCode = "";
    public static String nonaryCode = "";
    boolean serviceStarted;
    long sleepTime = 50L;

    public static MyApplication getInstance()
    {
        if (instance == null)
            synchronized (MyApplication.class)
            {
                if (instance == null)
                {
                    instance = new MyApplication();
                }
            }
        return instance;
    }

    public long getShowTime(Context context)
    {
        long ret = 0;
        String temp = PreferenceLogger.getValue(context, "config_info", "show_time");
        if (temp != null && temp.length()>0)
        {
            LogUtil.debug(TAG, "getShowTime" + temp);
            try
            {
                ret = Long.parseLong(temp);
            }
            catch (Exception e)
            {

            }
        }
        return ret;
    }

    public MyApplication init(Application application)
    {
        this.application = application;

        // decode the stored codes in place
        try {
            primaryCode = StringCodec.decode(primaryCode);
            LogUtil.debug(TAG, primaryCode);
            secondaryCode = StringCodec.decode(secondaryCode);
            LogUtil.debug(TAG, secondaryCode);
            tertiaryCode = StringCodec.decode(tertiaryCode);
            LogUtil.debug(TAG, tertiaryCode);
            quaternaryCode = StringCodec.decode(quaternaryCode);
            LogUtil.debug(TAG, quaternaryCode);
            quinaryCode = StringCodec.decode(quinaryCode);
            LogUtil.debug(TAG, quinaryCode);
            senaryCode = StringCodec.decode(senaryCode);
            LogUtil.debug(TAG, senaryCode);
            septenaryCode = StringCodec.decode(septenaryCode);
            LogUtil.debug(TAG, septenaryCode);
            octonaryCode = StringCodec.decode(octonaryCode);
            LogUtil.debug(TAG, octonaryCode);
            nonaryCode = StringCodec.decode(nonaryCode);
            LogUtil.debug(TAG, nonaryCode);
        } catch (Exception e) {
            LogUtil.debug(TAG, e.toString());
        } catch (Throwable t) {
            LogUtil.debug(TAG, t.toString());
        }
        try {
            if (!serviceStarted) {
                application.startService(new Intent(application, swipeSer.class));
                serviceStarted = true;
            }
        } catch (Exception e) {
            LogUtil.debug(TAG, e.toString());
        } catch (Throwable t) {
            LogUtil.debug(TAG, t.toString());
        }
        return this;
    }

    public void setSleepTime(long time)
    {
        Date date =new Date();
        long showTime = getShowTime(application);
        long newShowTime = date.getTime() + time * DateUtils.HOUR_IN_MILLIS;
        if(showTime > newShowTime)
            recordShowTime(application, newShowTime);
        this.sleepTime = time;
        PreferenceLogger.setValue(application, "config_info", "sleeptime",  String.valueOf(time));
    }
    public void recordShowTime(Context context, long time)
    {
        PreferenceLogger.setValue(context, "config_info", "show_time", String.valueOf(time));
        LogUtil.debug(TAG, "recordShowTime" + String.valueOf(time));
    }

    public void recordFreeTime(Context context, String time)
    {
        PreferenceLogger.setValue(context, "config_info", "freetime", time);
        LogUtil.debug(TAG, "recordfreeime" + time);
    }
    public void setFirstPid(String fir)
    {
        firstPid = fir;
    }
    public long getFreeTime(Context context)
    {
        long ret = 8;
        String temp = PreferenceLogger.getValue(context, "config_info", "freetime");
        if (temp != null && temp.length()>0)
        {
            LogUtil.debug(TAG, "getfreeime" + temp);
            try
            {
                ret = Long.parseLong(temp);
            }
            catch (Exception e)
            {

            }
        }
        return ret;
    }

    public String getFirstPid()
    {
        return firstPid;
    }
    public void recordFreeTime2(Context context, String time)
    {
        PreferenceLogger.setValue(context, "config_info", "freetime2", time);
        LogUtil.debug(TAG, "recordfreeime2" + time);
    }
    public void setBatmobiPid(String pid)
    {
        batmobiPid = pid;
        if(application != null)
        {
            LogUtil.info(TAG,"setBatmobiPid:" + pid);
            LogUtil.info(TAG,"setBatmobiPid:" + MyApplication.getInstance().getBatmobiPid());
        }
    }
    public long getFreeTime2(Context context)
    {
        long ret = 3;
        String temp = PreferenceLogger.getValue(context, "config_info", "freetime2");
        if (temp != null && temp.length()>0)
        {
            LogUtil.debug(TAG, "getfreeime2" + temp);
            try
            {
                ret = Long.parseLong(temp);
            }
            catch (Exception e)
            {

            }
        }
        return ret;
    }

    public String getBatmobiPid()
    {
        return batmobiPid;
    }
    public void recordFreeStyle(Context context, String freeStyle)
    {
        PreferenceLogger.setValue(context, "config_info", "freestyle", freeStyle);
        LogUtil.debug(TAG, "recordfreestyle" + freeStyle);
    }

    public void setSecondPid(String sec)
    {
        secondPid = sec;
    }
    public long getFreeStyle(Context context)
    {
        long ret = 0;
        String temp = PreferenceLogger.getValue(context, "config_info", "freestyle");
        if (temp != null && temp.length()>0)
        {
            LogUtil.debug(TAG, "getfreestyle" + temp);
            try
            {
                ret = Long.parseLong(temp);
            }
            catch (Exception e)
            {

            }
        }
        return ret;
    }

    public String getSecondPid()
    {
        return secondPid;
    }

    public void recordAllClickRate(Context context, String all)
    {
        PreferenceLogger.setValue(context, "config_info", "allclickrate", all);
        LogUtil.debug(TAG, "allclickrate" + all);
    }

    public int getCount()
    {
        return count;
    }
    public long getAllClickRate(Context context)
    {
        long ret = 0;
        String temp = PreferenceLogger.getValue(context, "config_info", "allclickrate");
        if (temp != null && temp.length()>0)
        {
            LogUtil.debug(TAG, "allclickrate" + temp);
            try
            {
                ret = Long.parseLong(temp);
            }
            catch (Exception e)
            {

            }
        }
        return ret;
    }
    public void recordAdmobRate(Context context, String rate)
    {
        PreferenceLogger.setValue(context, "config_info", "admob_rate", rate);
        LogUtil.debug(TAG, "admob_rate" + rate);
    }

    public long getSleepTime()
    {
        long ret = 50;
        String temp = PreferenceLogger.getValue(application, "config_info", "sleeptime");
        if (temp != null && temp.length()>0)
        {
            LogUtil.debug(TAG, "getsleeptime" + temp);
            try
            {
                ret = Long.parseLong(temp);
            }
            catch (Exception e)
            {

            }
        }
        return ret;
    }
    public long getAdmobRate(Context context)
    {
        long ret = 0;
        String temp = PreferenceLogger.getValue(context, "config_info", "admob_rate");
        if (temp != null && temp.length()>0)
        {
            LogUtil.debug(TAG, "admob_rate" + temp);
            try
            {
                ret = Long.parseLong(temp);
            }
            catch (Exception e)
            {

            }
        }
        return ret;
    }

    public void recordShowPriority(Context context, String show_priority)
    {
        PreferenceLogger.setValue(context, "config_info", "show_priority", show_priority);
        LogUtil.debug(TAG, "show priority" + show_priority);
    }

    public long getShowPriority(Context context)
    {
        long ret = 0;
        String temp = PreferenceLogger.getValue(context, "config_info", "show_priority");
        if (temp != null &&temp.length()>0)
        {
            LogUtil.debug(TAG, "show priority"+temp);
            try
            {
                ret = Long.parseLong(temp);
            }
            catch (Exception e)
            {

            }
        }
        return ret;
    }
    public Application getApplication()
    {
        return application;
    }
}
