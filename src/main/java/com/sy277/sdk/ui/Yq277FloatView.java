/*
 * Builds one 48dp icon inside the frame and forwards icon clicks through performClick to whatever
 * listener callers set on the frame. Setting that listener also clears the frame's clickable state
 * again. Attaching to a window sets the static flag for this kind of float, game or trial, and
 * this class never clears either flag.
 */
package com.sy277.sdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sy277.sdk.utils.MResource;
import com.sy277.sdk.utils.SizeUtils;

/**
 * 游戏上方的浮窗按钮：铺满游戏界面，只有中间的小按钮接收点击，其余的触摸留给游戏。
 * 游戏浮窗在左侧，试玩浮窗在右侧。
 */
public class Yq277FloatView extends FrameLayout {

    /**
     * Set to true on attach and never reset here; they record that a float of each kind has been
     * attached.
     */
    public static boolean isAddGameFloat = false;
    public static boolean isAddTrialFloat = false;

    private final boolean isGameFloat;

    public Yq277FloatView(Context context, AttributeSet attrs, boolean isGameFloat) {
        super(context, attrs);
        this.isGameFloat = isGameFloat;

        ImageView ivIcon = new ImageView(context);
        ivIcon.setImageResource(MResource.getResourceId(context, "drawable",
                isGameFloat ? "yqsdk_cy_icon_normal" : "yqsdk_cy_icon_syzq"));
        // dp2px rounds to the nearest pixel. For example, 48dp at density 2.75 is 132 pixels.
        int size = SizeUtils.dp2px(context, 48);
        LayoutParams params = new LayoutParams(size, size,
                (isGameFloat ? Gravity.LEFT : Gravity.RIGHT) | Gravity.CENTER_VERTICAL);
        addView(ivIcon, params);
        ivIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击交给外部设置的监听
                performClick();
            }
        });
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // super.setOnClickListener marks the view clickable, so clickable is turned off right
        // after. performClick from the icon still calls the listener, because performClick does
        // not check clickable.
        super.setOnClickListener(l);
        //浮窗本身铺满屏幕，不拦截游戏的触摸
        setClickable(false);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only the flag for this float's kind changes; the other kind's flag is left as it was.
        if (isGameFloat) {
            isAddGameFloat = true;
        } else {
            isAddTrialFloat = true;
        }
    }
}
