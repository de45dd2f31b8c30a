/*
 * Tab item for the activity window, made of a title text, a tag image and a badge anchored to an
 * inner item group. The title and icon objects are kept in fields and re-applied by refreshTitle
 * and refreshIcon whenever they or the checked flag change, so setChecked and the set/apply
 * methods all redraw the same text view. The icon is drawn as that text view's background, and
 * padding calls on the tab are forwarded to it. Badges are created lazily on the UI queue.
 */
package cn.dallevan.ftimpl.actwindow.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallevan.base.utils.RHelper;
import cn.dallevan.ftimpl.actwindow.widget.tab.ITabView;
import cn.dallevan.ftimpl.actwindow.widget.tab.TabView;
import cn.dallevan.ftimpl.message.modules.reddot.RedDotState;
import cn.dallevan.scan.qrcode.core.util.ViewUtils;
import cn.dallevan.ui.FTBadgeView;

public class ActContentTabView extends TabView {

    private static final String TAG = "ActContentTabView";


    private static final String BADGE_TAG = "msg#ActContentTabView";
    private ITabView.TabTitle title;
    private ITabView.TabIcon icon;
    private TextView titleView;

    private ViewGroup itemView;

    private boolean checked;
    private FTBadgeView badgeView;
    private Context context;
    private ImageView tagView;

    public ActContentTabView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    /**
     * Title and icon are still null here, so both refresh calls do nothing until setTitle or
     * setIcon supplies them.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(RHelper.getLayout("fly_act_content_tab_item"), this);

        titleView = findViewById(RHelper.getId("tv_tab"));
        tagView = findViewById(RHelper.getId("iv_tag"));
        itemView = findViewById(RHelper.getId("vg_tab_item"));

        refreshTitle();
        refreshIcon();
    }

    private void refreshTitle() {
        if (title != null) {
            // The text colour depends on the checked flag, so setChecked repeats this choice
            // without touching the size or the text.
            titleView.setTextColor(isChecked() ? title.getBgColor() : title.getTextColor());
            titleView.setTextSize(title.getTextSize());
            titleView.setText(title.getText());
        }
    }

    private void refreshIcon() {
        if (icon != null) {
            Drawable drawable;
            if (isChecked()) {
                drawable = icon.getNormalDrawable();
            } else {
                drawable = icon.getSelectedDrawable();
            }

            if (drawable != null) {
                int width;
                // A width or height of -1 means the drawable's own intrinsic size is used. For
                // example, width -1 with a drawable 24px wide gives bounds from 0 to 24.
                if (icon.getWidth() != -1) {
                    width = icon.getWidth();
                } else {
                    width = drawable.getIntrinsicWidth();
                }

                int height;
                if (icon.getHeight() != -1) {
                    height = icon.getHeight();
                } else {
                    height = drawable.getIntrinsicHeight();
                }

                drawable.setBounds(0, 0, width, height);
            }
            // A null drawable here clears the title's background.
            ViewUtils.setBackground(titleView, drawable);
        }

    }

    @Override
    public ITabView setBackground(int resId) {
        return applyBackground(resId);
    }

    @Override
    public void setBackground(Drawable drawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            super.setBackground(drawable);
        } else {
            super.setBackgroundDrawable(drawable);
        }

    }


    @Override
    public void setBackgroundResource(int resid) {
        applyBackground(resid);
    }

    public ActContentTabView applyBackground(int resId) {
        // An id of 0 or below clears the background instead of looking up a resource. Both
        // setBackground(int) and setBackgroundResource come through here.
        if (resId <= 0) {
            setBackground(null);
        } else {
            super.setBackgroundResource(resId);
        }

        return this;
    }

    @Override
    public ITabView setIcon(ITabView.TabIcon icon) {
        return applyIcon(icon);
    }

    public ActContentTabView applyIcon(ITabView.TabIcon icon) {
        // A null icon keeps the previous icon but still triggers a redraw.
        if (icon != null) {
            this.icon = icon;
        }
        refreshIcon();
        return this;
    }

    @Override
    public ITabView setTitle(ITabView.TabTitle title) {
        return applyTitle(title);
    }

    public ActContentTabView applyTitle(ITabView.TabTitle title) {
        if (title != null) {
            this.title = title;
        }

        refreshTitle();


        return this;
    }

    /**
     * Padding goes to the title view; this call does not change the tab's own padding.
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        titleView.setPadding(left, top, right, bottom);
    }

    @Override
    public void setPaddingRelative(int start, int top, int end, int bottom) {
        titleView.setPaddingRelative(start, top, end, bottom);
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        // Selected and drawable state are updated so that state-list backgrounds on this view
        // follow the checked flag.
        setSelected(checked);
        refreshDrawableState();
        if (title != null) {
            titleView.setTextColor(checked ? title.getBgColor() : title.getTextColor());
        }
        refreshIcon();
    }

    @Override
    public ITabView.TabTitle getTitle() {
        return title;
    }

    @Override
    public TextView getTitleView() {
        return titleView;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Deprecated
    @Override
    public ImageView getIconView() {
        // Returns null because the icon is rendered as the title view's background, not in a
        // separate image view.
        return null;
    }

    @Override
    public ITabView.TabIcon getIcon() {
        return icon;
    }

    public void showBadge(final RedDotState badgeData) {

        // Posting runs the work on the UI thread. Until the posted task runs, getCurrentBadgeData
        // still returns the previous state, or null on first use.
        post(new Runnable() {
            @Override
            public void run() {

                Log.d(BADGE_TAG, "showBadgeResult");

                if (badgeView == null) {
                    // The badge is built once on the inner item group and reused, so later calls
                    // only replace its data. Its offset is 2dp horizontally and 0 vertically.
                    badgeView = new FTBadgeView(itemView.getContext(), itemView);
                    int distance = ViewUtils.dp2px(getContext(), 2.0F);
                    badgeView.setBadgeOffset(distance, 0);
                }

                badgeView.setCurrentBadgeData(badgeData);

            }
        });

    }

    public RedDotState getCurrentBadgeData() {
        if (badgeView != null) {

            return badgeView.getCurrentBadgeData();
        }
        return null;
    }

    /**
     * 设置标签资源图片
     */
    public void setTagDrawable(Drawable drawable) {
        tagView.setImageDrawable(drawable);
    }
}
