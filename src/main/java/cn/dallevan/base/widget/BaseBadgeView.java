package cn.dallevan.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.TabWidget;
import android.widget.TextView;

/**
 * A badge (dot or count) over the top-right corner of a target view. The target is wrapped in a
 * FrameLayout that takes its place and layout, and the badge sits in that frame. It starts hidden.
 */
public class BaseBadgeView extends TextView {

    private static final long FADE_MS = 200;

    private View target;
    private int horizontalOffset;
    private int verticalOffset;

    public BaseBadgeView(Context context) {
        this(context, (AttributeSet) null, android.R.attr.textViewStyle);
    }

    public BaseBadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public BaseBadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, null, 0);
    }

    public BaseBadgeView(Context context, View target) {
        this(context, null, android.R.attr.textViewStyle, target, 0);
    }

    public BaseBadgeView(Context context, TabWidget target, int tabIndex) {
        this(context, null, android.R.attr.textViewStyle, target.getChildTabViewAt(tabIndex), 0);
    }

    /**
     * @param horizontalOffsetDip distance of the badge from the target's right edge, in dip
     */
    public BaseBadgeView(Context context, AttributeSet attrs, int defStyleAttr, View targetView, int horizontalOffsetDip) {
        super(context, attrs, defStyleAttr);
        this.target = targetView;
        this.horizontalOffset = dipToPx(horizontalOffsetDip);
        setGravity(Gravity.CENTER);
        setVisibility(View.GONE);
        if (target != null) {
            applyTo(target);
        }
    }

    private void applyTo(View target) {
        ViewParent parent = target.getParent();
        FrameLayout container = new FrameLayout(getContext());
        if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            int index = group.indexOfChild(target);
            ViewGroup.LayoutParams lp = target.getLayoutParams();
            group.removeView(target);
            group.addView(container, index, lp);
            container.addView(target, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        container.addView(this, badgeLayoutParams());
    }

    private FrameLayout.LayoutParams badgeLayoutParams() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END);
        lp.setMargins(0, verticalOffset, horizontalOffset, 0);
        return lp;
    }

    /**
     * Moves the badge away from the target's top-right corner, in pixels.
     */
    public void setBadgeOffset(int horizontal, int vertical) {
        this.horizontalOffset = horizontal;
        this.verticalOffset = vertical;
        if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
            setLayoutParams(badgeLayoutParams());
        }
    }

    public void show(boolean animate) {
        if (animate && getVisibility() != View.VISIBLE) {
            AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
            fadeIn.setDuration(FADE_MS);
            startAnimation(fadeIn);
        }
        setVisibility(View.VISIBLE);
    }

    public void hide(boolean animate) {
        if (animate && getVisibility() == View.VISIBLE) {
            AlphaAnimation fadeOut = new AlphaAnimation(1f, 0f);
            fadeOut.setDuration(FADE_MS);
            startAnimation(fadeOut);
        }
        setVisibility(View.GONE);
    }

    private int dipToPx(int dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                getResources().getDisplayMetrics());
    }
}
