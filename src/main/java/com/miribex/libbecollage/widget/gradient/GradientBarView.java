/*
 * Builds a picker of gradient backgrounds from the shared BackgroundResManager, plus a hue slider
 * and a close button, and reports every user action through one listener. The constructor inflates
 * the layout, copies the gradient entries once, then wires the list adapter, item taps, slider and
 * close view. Every callback reads the listener field when it fires, so the listener may be set
 * after construction, and events that come before that are dropped. Nothing here calls
 * onGradientChanged.
 */
package com.miribex.libbecollage.widget.gradient;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

import com.miribex.libbecollage.R;
import com.miribex.libbecollage.resource.background.GradientBackgroundRes;
import com.miribex.libbecollage.widget.background.BackgroundResManager;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;
import org.cyvirix.lib.util.ScreenUtils;

/** Gradient backgrounds to pick, a hue slider (-180 to 180 degrees) and a close button. */
public class GradientBarView extends android.widget.FrameLayout {

    public interface OnGradientBgChangedListener {
        void onClose();

        void onHueChanged(float hue);

        void onGradientClick(WBRes res);

        void onGradientChanged(WBRes res);
    }

    private OnGradientBgChangedListener listener;
    /**
     * Holds the manager's gradient entries in manager order and is filled once in the constructor,
     * so later changes in the manager do not show up here.
     */
    private final List<GradientBackgroundRes> gradients = new ArrayList<>();

    public GradientBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.collage_view_gradient_bar, this, true);
        BackgroundResManager manager = BackgroundResManager.getInstance(context);
        for (int i = 0; i < manager.getCount(); i++) {
            // Only GradientBackgroundRes entries are kept and other background kinds are skipped,
            // so list positions do not match manager indexes.
            if (manager.getRes(i) instanceof GradientBackgroundRes) {
                gradients.add((GradientBackgroundRes) manager.getRes(i));
            }
        }
        WBHorizontalListView list = findViewById(R.id.gradient_list);
        list.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return gradients.size();
            }

            @Override
            public Object getItem(int position) {
                return gradients.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Each call builds a new square swatch of 50 dp converted to pixels, and
                // convertView is not reused.
                View swatch = new View(parent.getContext());
                int size = ScreenUtils.dip2px(parent.getContext(), 50);
                swatch.setLayoutParams(new ViewGroup.LayoutParams(size, size));
                swatch.setBackground(gradients.get(position).getGradientDrawable());
                return swatch;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // The position indexes the filtered gradients list, the same list the adapter
                    // draws from.
                    listener.onGradientClick(gradients.get(position));
                }
            }
        });
        ((SeekBar) findViewById(R.id.hue_seekbar)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    // Every progress change is reported, including changes the user did not make,
                    // shifted by 180 so the listener gets a signed hue: progress 200 becomes 20
                    // and progress 0 becomes -180.
                    listener.onHueChanged(progress - 180);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        findViewById(R.id.layout_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
    }

    public void setOnGradientBgChangedListener(OnGradientBgChangedListener listener) {
        this.listener = listener;
    }
}
