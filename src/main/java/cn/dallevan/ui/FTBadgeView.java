/*
 * Renders a red-dot badge from a RedDotState. setCurrentBadgeData picks either a numbered pill or
 * a plain dot, applies the matching skin-tinted background, text size and padding, then shows or
 * hides the view. The last applied state is kept in currentBadge, so a repeated identical state
 * skips all of that work. setBadge and showBadgeResult build a fresh RedDotState and go through
 * the same path.
 */
package cn.dallevan.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TabWidget;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.utils.RHelper;
import cn.dallevan.base.widget.BaseBadgeView;
import cn.dallevan.ftimpl.message.MsgFacade;
import cn.dallevan.ftimpl.message.modules.reddot.RedDotState;
import cn.dallevan.scan.qrcode.core.util.DensityUtils;
import cn.dallevan.skin.SkinResources;

public class FTBadgeView extends BaseBadgeView {

    private static final String TAG = "msg#FTBadgeView";
    /**
     * Starts at DEFAULT, so a first call whose type and count equal DEFAULT's changes nothing.
     */
    private RedDotState currentBadge = RedDotState.DEFAULT;

    public FTBadgeView(Context context) {
        super(context);
        init(context);
    }

    public FTBadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FTBadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public FTBadgeView(Context context, AttributeSet attrs, int defStyleAttr, View targetView, int horizontalOffsetDip) {
        super(context, attrs, defStyleAttr, targetView, horizontalOffsetDip);
        init(context);
    }

    public FTBadgeView(Context context, View target) {
        super(context, target);
        init(context);
    }

    public FTBadgeView(Context context, TabWidget target, int tabIndex) {
        super(context, target, tabIndex);
        init(context);
    }

    private void init(Context context) {
        // Every constructor runs this, so each badge starts with a zero offset in both directions.
        setBadgeOffset(0,0);
    }

    /**
     * Two states match when both type and count are equal; a null argument throws
     * NullPointerException on the field access.
     */
    private boolean isSameBadge(RedDotState from, RedDotState to){
        return  from.type == to.type && from.count == to.count;
    }

    public void setCurrentBadgeData(RedDotState badge){
        if(isSameBadge(badge, currentBadge)){
            return;
        }

        currentBadge = badge;

        // Number mode needs both the entrance config flag and a non-zero count; otherwise the
        // plain dot branch runs.
        final boolean combine = MsgFacade.getInstance().getEntranceConfig().isDisplayDotNum() && badge.count != 0;
        final int bgRes;
        final float paddingDip;
        String count = null;

        // 设置 text 大小
        if(combine){
            bgRes = RHelper.getDrawable("fly_num_red_point_bg");
            // The text comes from type: type 5 gives "5", type 150 gives "99+", and type 0 or
            // below gives no text.
            count = badge.type > 0 ? (badge.type >= 100 ? "99+" : String.valueOf(badge.type)) : null;
            this.setText(count);
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9f);
            paddingDip = 4f;
        } else {
            bgRes = RHelper.getDrawable("fly_red_point_bg");
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 7f);
            this.setText(null);
            paddingDip = 5f;
        }
        // Padding is chosen in dip per branch and converted here; for example, 4 dip at density 3
        // becomes 12 px.
        final int LR_PADDING = DensityUtils.dip2px(getContext(), paddingDip);

        // The cast requires both background resources to be GradientDrawable shapes; the fill
        // color then comes from the current skin's c_red_point.
        GradientDrawable drawable = (GradientDrawable) getResources().getDrawable(bgRes);
        if (drawable != null) {
            drawable.setColor(SkinResources.getColor(getContext(), "c_red_point"));
        }
        DensityUtils.setBackground(this, drawable);
        this.setPadding(LR_PADDING, 0, LR_PADDING, 0);

        // Visibility depends only on type, not on the number mode, so a type of 0 hides the badge
        // even when count is non-zero.
        if(badge.type > 0){
            LogHelper.d(TAG, "show badge! mode:"+badge.count+", count:"+badge.type);
            this.show(true);
        } else {
            LogHelper.d(TAG, "hide badge!");
            this.hide(true);
        }
    }

    public void setBadge(boolean isShow, int count) {
        setCurrentBadgeData(new RedDotState(count, isShow ? 1 : 0));
    }

    public RedDotState getCurrentBadgeData(){
        return currentBadge;
    }

    public void showBadgeResult(boolean isSuccess) {
        setBadge(false, isSuccess ? 1 : 0);
    }
}
