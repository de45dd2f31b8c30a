/*
 * Shows a skinned, untitled dialog announcing a successful reward claim, with one row for each
 * prize of an ActiveRule and one button that closes it. onCreate runs initViews, which inflates
 * the layout and keeps the reward container. showRewards therefore has a container to add rows to
 * only after the dialog has been created, usually after show().
 */
package cn.dallevan.ftimpl.actwindow.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dallevan.base.utils.RHelper;
import cn.dallevan.ftimpl.actwindow.data.ActReward;
import cn.dallevan.ftimpl.actwindow.data.ActiveRule;
import cn.dallevan.ftimpl.actwindow.widget.ActSingleRewardView;
import cn.dallevan.scan.qrcode.core.util.DensityUtils;
import cn.dallevan.skin.SkinResources;

/**
 * 奖励领取成功的弹窗
 */

public class RewardSuccessDialog extends Dialog {
    /**
     * Parent for one ActSingleRewardView per prize; it is assigned in initViews and is null before
     * onCreate.
     */
    private LinearLayout rewardContainer;
    public RewardSuccessDialog(Context context) {
        super(context);
    }

    private void initViews(){
        // This is requested before setContentView, the only order Android accepts.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        View root = LayoutInflater.from(getContext()).inflate(
                RHelper.getLayout("fly_act_reward_success_dialog"), null);

        rewardContainer = root.findViewById(RHelper.getId("vg_reward_container"));
        View container = root.findViewById(RHelper.getId("ll_container"));
        TextView tvTitle = root.findViewById(RHelper.getId("tv_title"));
        TextView tvBtn = root.findViewById(RHelper.getId("tv_btn"));
        DensityUtils.setBackground(container, SkinResources.loadDrawable(getContext(), "act_dialog_success_bg"));
        // Unlike the failure dialog, this one uses the light title color and the success
        // background; the button styling is the same.
        tvTitle.setTextColor(SkinResources.getColor(getContext(), "tc_dialog_title_light"));
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                SkinResources.getDimensionSize(getContext(), "ts_dialog_title"));
        tvBtn.setTextColor(SkinResources.selectorFromThreeColorNames(getContext(), "tc_dialog_btn_normal", "tc_dialog_btn_press", "tc_dialog_btn_press"));
        tvBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                SkinResources.getDimensionSize(getContext(), "ts_dialog_btn"));
        DensityUtils.setBackground(tvBtn, SkinResources.selectorWithPressedDrawable(getContext(), "act_dialog_btn_normal", "act_dialog_btn_press"));

        tvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        setContentView(root);

        Window window = getWindow();
        // The transparent window background means only the skinned container is drawn; the window
        // is then sized to its content and centered on screen.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        window.setGravity(Gravity.CENTER);
    }

    /**
     * Rebuilds the list from scratch. Clearing first means a second call with a new rule replaces
     * the rows instead of adding to them, and a rule with zero prizes leaves the container empty.
     */
    public void showRewards(ActiveRule activeRule){
        rewardContainer.removeAllViews();
        for(int i = 0, count = activeRule.getPrizeCount(); i < count; i++){
            // The layout root must itself be an ActSingleRewardView or this cast throws. It is
            // inflated with no parent, so its root layout attributes are not kept, and the
            // container gives it default ones in addView.
            ActSingleRewardView actSingleRewardView = (ActSingleRewardView) LayoutInflater.from(getContext()).inflate(
                    RHelper.getLayout("fly_act_include_single_reward"), null);
            ActReward reward = activeRule.getPrize(i);
            rewardContainer.addView(actSingleRewardView);
            actSingleRewardView.bindData(reward);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }
}
