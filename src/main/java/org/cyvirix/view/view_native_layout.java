package org.cyvirix.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import org.cyvirix.libnativemanager.NativeAdManagerInterface;
import org.cyvirix.libnativemanager.NativeAdLoadSuccessListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds several native ad cards and shows the first one whose ad loads: the cards are chained in
 * the order they are added, and when a card's load fails the next one loads. With setIsLoop(true),
 * startLoop reloads the chain every LOOP_INTERVAL ms.
 */
public class view_native_layout extends FrameLayout {

    public interface NativeAdListener {
        void Success();

        void OnClick(String name);
    }

    static final long LOOP_INTERVAL = 30 * 1000;

    private final List<NativeAdManagerInterface> managers = new ArrayList<NativeAdManagerInterface>();
    private NativeAdListener listener;
    private boolean isLoop = false;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable loopRunnable = new Runnable() {
        public void run() {
            if (isLoop && !managers.isEmpty()) {
                load(managers.get(0), true);
                handler.postDelayed(this, LOOP_INTERVAL);
            }
        }
    };

    public view_native_layout(Context context) {
        super(context);
    }

    /** Adds a card (hidden until its ad loads) as the fallback of the card added before it. */
    public void addAdManager(NativeAdManagerInterface manager) {
        if (!managers.isEmpty()) {
            managers.get(managers.size() - 1).setNextButtonAdManager(manager);
        }
        managers.add(manager);
        manager.hide();
        addView((View) manager);
    }

    /** The cards get their screen's ADState when they are made (HOMETOP by default): the layout keeps none. */
    public void setAdState(NativeAdManagerInterface.ADState adState) {
    }

    public void setBigImageLightShow(boolean isShow) {
        for (NativeAdManagerInterface manager : managers) {
            manager.setBigImageLightShow(isShow);
        }
    }

    public void setNativeAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (!managers.isEmpty()) {
            load(managers.get(0), false);
        }
    }

    private void load(final NativeAdManagerInterface manager, final boolean reload) {
        if (manager == null) {
            return;
        }
        manager.setNativeAdLoadSuccessListener(new NativeAdLoadSuccessListener() {
            public void onSuccess() {
                for (NativeAdManagerInterface other : managers) {
                    if (other != manager) {
                        other.hide();
                    }
                }
                manager.show();
                if (listener != null) {
                    listener.Success();
                }
            }

            public void onFail() {
                load(manager.getNextButtonAdManager(), reload);
            }

            public void onClick(String network) {
                if (listener != null) {
                    listener.OnClick(network);
                }
            }
        });
        if (reload) {
            manager.reloadAd();
        } else {
            manager.loadAd();
        }
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void setIsLoop(boolean isLoop) {
        this.isLoop = isLoop;
    }

    public void startLoop() {
        handler.removeCallbacks(loopRunnable);
        if (isLoop) {
            handler.postDelayed(loopRunnable, LOOP_INTERVAL);
        }
    }

    public void destroy() {
        isLoop = false;
        handler.removeCallbacks(loopRunnable);
        for (NativeAdManagerInterface manager : managers) {
            manager.destroy();
        }
    }
}
