/*
 * Shows a skinned, untitled dialog telling the user that a reward claim failed, with a tip message
 * from the caller and one button that closes it. onCreate runs initViews, which inflates and
 * styles the views when the dialog is first shown, so setTips can only reach the tip view after
 * that point.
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
import android.widget.TextView;

import cn.dallevan.base.utils.RHelper;
import cn.dallevan.scan.qrcode.core.util.DensityUtils;
import cn.dallevan.skin.SkinResources;

/**
 * 奖励领取失败的弹窗
 */

public class RewardFailDialog extends Dialog {
    /**
     * Kept as a field because setTips writes to it later; it stays null until onCreate has run
     * initViews.
     */
    private TextView tipsView;
    public RewardFailDialog(Context context) {
        super(context);
    }

    private void initViews() {
        // This must come before setContentView below, because Android rejects window features
        // requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        View root = LayoutInflater.from(getContext()).inflate(
                RHelper.getLayout("fly_act_reward_fail_dialog"), null);

        View container = root.findViewById(RHelper.getId("ll_container"));
        TextView tvTitle = root.findViewById(RHelper.getId("tv_title"));
        tipsView = root.findViewById(RHelper.getId("tv_fail_tips"));
        TextView tvBtn = root.findViewById(RHelper.getId("tv_btn"));

        // Drawables, colors and text sizes are looked up by name through SkinResources rather than
        // taken from the inflated layout, so the current skin decides how the dialog looks.
        DensityUtils.setBackground(container, SkinResources.loadDrawable(getContext(), "act_dialog_fail_bg"));
        DensityUtils.setBackground(tvBtn, SkinResources.selectorWithPressedDrawable(getContext(), "act_dialog_btn_normal", "act_dialog_btn_press"));
        tvTitle.setTextColor(SkinResources.getColor(getContext(), "tc_dialog_title_normal"));
        // Sizes from SkinResources are applied as raw pixels, so they are not scaled again as sp.
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                SkinResources.getDimensionSize(getContext(), "ts_dialog_title"));
        tvBtn.setTextColor(SkinResources.selectorFromThreeColorNames(getContext(), "tc_dialog_btn_normal", "tc_dialog_btn_press", "tc_dialog_btn_press"));
        tvBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                SkinResources.getDimensionSize(getContext(), "ts_dialog_btn"));
        tipsView.setTextColor(SkinResources.getColor(getContext(), "tc_dialog_tips"));
        tipsView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                SkinResources.getDimensionSize(getContext(), "ts_dialog_tips"));

        tvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        setContentView(root);

        Window window = getWindow();
        // A transparent window background leaves the skinned container drawable as the only
        // visible frame; the window is then sized to its content and centered.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        window.setGravity(Gravity.CENTER);
    }

    /**
     * Call this only after the dialog has been shown, because tipsView is still null until
     * onCreate runs.
     */
    public void setTips(String tips){
        tipsView.setText(tips);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }
}
