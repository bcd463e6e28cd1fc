/*
 * Shows a saving progress overlay with a native ad inside it. Either constructor runs setupViews,
 * which inflates the overlay, attaches it to the Activity's decor view, wires the cancel control
 * and starts loading the native ad right away. showProgress reveals the overlay and places the ad
 * in its container if it has loaded by then. It then counts the bar up to 100 on a Timer before
 * showing the saved title and the cancel control. Cancel hides the overlay, resets the count to 0
 * and calls the listener set through setOnSaveKeyClickListener.
 */
package com.syneno.instasquarevideo.ad;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syneno.instasquarevideo.R;
import com.syneno.instasquarevideo.application.AppConfig;

import java.util.Timer;
import java.util.TimerTask;

import org.cyvirix.lib_batmobi.view_batmobi_native_view;
import org.cyvirix.libnativemanager.NativeAdManagerInterface;

public class SaveNativeUtil extends FrameLayout {

    public interface SaveKeyClickListener {
        public void onCancel();
    }

    private FrameLayout cancelLayout;
    private View dialogView;
    private TextView progressText;
    private ProgressBar progressBar;
    
    private TextView titleText;
    private Context context;
    private Timer timer;
    private int progress;

    /**
     * Package-private and created in loadNativeAd; it is placed in the overlay only after a
     * successful load.
     */
    view_batmobi_native_view nativeAd;
    private FrameLayout adContainer;

    private SaveKeyClickListener listener;

    public SaveNativeUtil(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setupViews();
    }

    public SaveNativeUtil(Context context) {
        super(context);
        this.context = context;
        setupViews();
    }

    void setupViews() {
        dialogView = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.view_save_native, this, false);
        dialogView.setVisibility(View.GONE);
        // All keys are consumed while the overlay is focused, so back cannot close it; only the
        // cancel control does.
        dialogView.setOnKeyListener(new View.OnKeyListener() {

            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return true;
            }
        });
        if (context instanceof Activity) {
            View content = ((Activity) this.context).getWindow()
                    .getDecorView();
            if (content instanceof ViewGroup) {
                ((ViewGroup) content).addView(dialogView);
            }
        }

        adContainer = dialogView.findViewById(R.id.ad_container);
        progressBar = dialogView.findViewById(R.id.pb_save);
        progressText = dialogView.findViewById(R.id.tv_save_progress);
        titleText = dialogView.findViewById(R.id.tv_save_title);
        cancelLayout = dialogView.findViewById(R.id.fl_cancle_save);
        // The only place progress returns to 0. showProgress does not reset it, so a later call
        // resumes from the stored count.
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogView.setVisibility(View.GONE);
                progress = 0;
                progressBar.setProgress(progress);
                progressText.setText(progress + "%");
                if (null != listener) {
                    listener.onCancel();
                }
            }
        });

        loadNativeAd();
    }

    void loadNativeAd() {
        // Requested at construction. showProgress uses it only if getIsSuccess is already true by
        // then, and never waits for it.
        nativeAd = new view_batmobi_native_view(context, AppConfig.saveSlotId, NativeAdManagerInterface.ADState.SAVE);
        nativeAd.loadAd();
    }

    public void showProgress() {
        dialogView.setVisibility(View.VISIBLE);
        dialogView.setFocusableInTouchMode(true);
        dialogView.requestFocusFromTouch();
        // The cancel control stays hidden until the count reaches 100.
        cancelLayout.setVisibility(View.INVISIBLE);
        titleText.setText(context.getString(R.string.ad_title_saving));
        if (null != nativeAd && nativeAd.getIsSuccess()) {
            // Clearing the container first lets a repeat call re-add the same ad view instead of
            // adding it twice.
            adContainer.removeAllViews();
            adContainer.addView(nativeAd);
        }
        // First tick after 50 ms, then every 30 ms. From 0, the bar reaches 100% after about 50 +
        // 99 × 30 = 3020 ms. A timer from an earlier call is cancelled so only one counts.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(
                new TimerTask() {
                    @Override
                    public void run() {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            public void run() {
                                if (progress >= 100) return; // ticks queued before the cancel
                                progress++;
                                progressBar.setProgress(progress);
                                progressText.setText(progress + "%");
                                if (progress >= 100) {
                                    timer.cancel();
                                    cancelLayout.setVisibility(View.VISIBLE);
                                    titleText.setText(context.getString(R.string.ad_title_saved));
                                }
                            }
                        });
                    }
                }, 50, 30);
    }

    /**
     * Replaces any earlier listener; with null, cancel notifies nobody.
     */
    public void setOnSaveKeyClickListener(SaveKeyClickListener listener) {
        this.listener = listener;
    }
}
