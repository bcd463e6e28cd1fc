/*
 * Builds a native-ad card by inflating its layout into itself, caching the child views and keeping
 * the ad area hidden at first. It also holds a placement id and a listener that callers can set.
 * The listener interface declares no methods. No code here requests or fills an ad.
 */
package org.cyvirix.lib_batmobi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Each constructor stores the context before calling initViews, so the child views exist as soon
 * as construction returns.
 */
public class ViewBatmobiNative extends RelativeLayout {
    private Context context;
    private TextView nameText;// 名称
    private ImageView iconImage;  // icon 图片
    private TextView descText;  // 广告描述

    private ImageView coverImage; // 广告大图
    private TextView ctaText;

    View rootView;

    private RelativeLayout bigAdLayout; // 广告 layout

    /**
     * Holds a placeholder until setBatmobiAdPlacementID replaces it.
     */
    private String placementId = "YOUR_BATMOBI_PLACEMENT_ID"; //广告 placementid


    public ViewBatmobiNative(Context context) {
        super(context);
        this.context = context;
        initViews();
    }
    public ViewBatmobiNative(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }
    public ViewBatmobiNative(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot set to true, the layout's children are added to this view and the call
        // returns this view, so rootView is the card itself.
        rootView = inflater.inflate(R.layout.view_batmobi_native, this, true);

        // Every id looked up below must exist in view_batmobi_native; a missing id leaves its
        // field null, and the setVisibility call on bigAdLayout would then throw.
        bigAdLayout = rootView.findViewById(R.id.big_ad);

        nameText = rootView.findViewById(R.id.card_name);
        iconImage = rootView.findViewById(R.id.card_icon);
        descText = rootView.findViewById(R.id.card__des);

        coverImage = rootView.findViewById(R.id.card_image);
        ctaText = rootView.findViewById(R.id.card_btn);

        // INVISIBLE keeps the ad area's space in the layout, so the card does not change size when
        // content is later shown.
        bigAdLayout.setVisibility(View.INVISIBLE);

    }

    /**
     *  设置 batmobi 广告 id
     * @param placementID batmobi的占位ID
     */
    public void setBatmobiAdPlacementID(String placementID){
        this.placementId = placementID;
    }

    /**
     *  广告加载并填充 成功后的回调监听
     */
    public OnNativeLoadAllCompleteListener loadCompleteListener;

    public void setOnNativeLoadAllCompleteListener(OnNativeLoadAllCompleteListener listener){
        this.loadCompleteListener = listener;
    }

    /**
     * With no methods declared, an implementer only marks itself as a listener, and there is
     * nothing to call on it.
     */
    public interface OnNativeLoadAllCompleteListener{

    }
}
