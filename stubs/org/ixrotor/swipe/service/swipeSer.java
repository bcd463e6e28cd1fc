// Stand-in for the swipe library's ad display service (swipe ads over the home screen): no ads are
// shown here; each start only refreshes the remote ad settings (SettingsUpdater, at most every 8 h)
// that the display runs on.
package org.ixrotor.swipe.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.ixrotor.swipe.adconfig.SettingsUpdater;

public class swipeSer extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SettingsUpdater.start(getApplicationInfo().loadLabel(getPackageManager()).toString(), this);
        return START_NOT_STICKY;
    }
}
