// Stand-in for the Zeus ads SDK's background service: no ad or report work here; it runs idle.
package com.zeus.ads.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class OptimizeService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
