/*
 * Shows one reward's icon and count and, while pressed, a popup with the reward's title and tips.
 * Child views and the popup background are looked up in onFinishInflate, so the view must be
 * inflated from a layout before bindData is called. The popup content is inflated once, styled
 * from skin resources and tagged with a holder for its two text views. Each press refills those
 * texts and shows the popup anchored to this view, and release or cancel dismisses it.
 */
package cn.dallevan.ftimpl.actwindow.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.dallevan.base.utils.RHelper;
import cn.dallevan.ftimpl.actwindow.data.ActReward;
import cn.dallevan.skin.SkinResources;
import cn.dallevan.ui.PopupHelper;
import cn.dallevan.utils.ImageLoader;

/**
 * Description: 单个奖励视图
 */
public class ActSingleRewardView extends FrameLayout {


    private ActReward rewardData;
    private ImageView rewardImage;
    private TextView rewardCount;

    /**
     * Stored as the popup view's tag so that each press reuses the two text views instead of
     * searching the view tree again.
     */
    private static class RewardPopupHolder {
        public TextView titleView;
        public TextView contentView;
    }

    public ActSingleRewardView(Context context) {
        super(context);
    }

    public ActSingleRewardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActSingleRewardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private PopupWindow popupWindow;
    private View floatContentView;
    private Drawable floatBackground;


    /**
     * Inflates on first use and returns the same view afterwards. floatBackground must already be
     * loaded by initViews, or the popup gets a null background.
     */
    private View getFloatContentView() {
        if (floatContentView == null) {
            int layoutId = RHelper.getLayout("fly_act_reward_popup");

            floatContentView = LayoutInflater.from(getContext()).inflate(layoutId, null);
            floatContentView.setBackgroundDrawable(floatBackground);

            TextView titleView = floatContentView.findViewById(RHelper.getId("float_title"));
            TextView contentView = floatContentView.findViewById(RHelper.getId("float_content"));

            titleView.setTextColor(SkinResources.getColor(getContext(), "tc_float_title"));
            contentView.setTextColor(SkinResources.getColor(getContext(), "tc_float_tips"));
            // The skin sizes are in pixels, which is why COMPLEX_UNIT_PX is used instead of the sp
            // default.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, SkinResources.getDimensionSize(getContext(), "ts_float_title"));
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, SkinResources.getDimensionSize(getContext(), "ts_float_tips"));

            RewardPopupHolder holder = new RewardPopupHolder();
            holder.titleView = titleView;
            holder.contentView = contentView;

            floatContentView.setTag(holder);

        }

        return floatContentView;
    }


    public void initViews() {
        rewardImage = findViewById(RHelper.getId("iv_reward"));
        rewardImage.setBackgroundColor(SkinResources.getColor(getContext(), "c_native_award_bg"));
        rewardCount = findViewById(RHelper.getId("tv_reward_count"));

        floatBackground = SkinResources.loadDrawable(getContext(), "act_float_window_bg");

    }

    public void bindData(ActReward data) {

        this.rewardData = data;

        // rewardData must be non-null here. The count is shown as plain digits.
        rewardCount.setText(String.valueOf(rewardData.count));
        if (!TextUtils.isEmpty(rewardData.iconUrl)) {
            ImageLoader.getInstance().load(rewardData.iconUrl, 100, new ImageLoader.CallBack() {
                @Override
                public void onFailed(String url) {
                    // Clearing the bitmap on a failed load, or when there is no URL, stops the
                    // view from keeping an icon from an earlier bindData call.
                    rewardImage.setImageBitmap(null);
                }

                @Override
                public void onSuccess(String url, Bitmap bitmap) {
                    rewardImage.setImageBitmap(bitmap);
                }

            });
        } else {
            rewardImage.setImageBitmap(null);
        }

        // The listener reads the rewardData field at touch time, so the popup always shows the
        // most recently bound reward.
        setOnTouchListener(new OnTouchListener() {


            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // ACTION_DOWN shows the popup and returns true so that this view receives the
                    // move and up events that follow.
                    case MotionEvent.ACTION_DOWN:
                        View contentView = getFloatContentView();
                        RewardPopupHolder holder = (RewardPopupHolder) contentView.getTag();

                        holder.titleView.setText(rewardData.title);
                        holder.contentView.setText(rewardData.tips);
                        popupWindow = PopupHelper.showPopupAnchored(ActSingleRewardView.this, contentView);
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        return true;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // Up and cancel dismiss the popup and then return false. popupWindow keeps
                        // pointing at the dismissed window until the next press.
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }
}
