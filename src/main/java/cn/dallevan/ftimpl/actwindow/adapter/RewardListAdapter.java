/*
 * Backs a list of reward rules, building one row per ActiveRule from a strip of prize views, a tip
 * line and a claim button styled by the rule's award status. Rows appear only after setData
 * supplies the list, since getCount is zero until then. Clicking a claim button shows a loading
 * UI, reports a stat and asks ActWindowModel to award the rule. On success a reward dialog opens,
 * the returned status and name are written back into the rule, the button is restyled, and the
 * number of available rules goes to MsgFacade. Skin drawables and the disabled color are loaded
 * once in the constructor and shared by every row.
 */
package cn.dallevan.ftimpl.actwindow.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.IStatData;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.utils.AsyncCallback;
import cn.dallevan.base.utils.NoDoubleClickUtils;
import cn.dallevan.base.utils.RHelper;
import cn.dallevan.ftimpl.actwindow.dialog.RewardFailDialog;
import cn.dallevan.ftimpl.actwindow.dialog.RewardSuccessDialog;
import cn.dallevan.ftimpl.actwindow.model.ActWindowModel;
import cn.dallevan.ftimpl.actwindow.data.ActReward;
import cn.dallevan.ftimpl.actwindow.data.ActiveRule;
import cn.dallevan.ftimpl.actwindow.data.AwardResult;
import cn.dallevan.ftimpl.actwindow.widget.ActSingleRewardView;
import cn.dallevan.ftimpl.init.loading.LoadingUiTask;
import cn.dallevan.ftimpl.message.MsgFacade;
import cn.dallevan.scan.qrcode.core.util.DensityUtils;
import cn.dallevan.skin.SkinResources;

import java.util.List;

/**
 * 礼包列表适配器类
 */

public class RewardListAdapter extends BaseAdapter {

    private static final String TAG = "act#RewardListAdapter";
    private Context context;
    private List<ActiveRule> rewards;
    private String actBizId;
    private int activeId;
    /**
     * The drawables and disabled color below are resolved from the skin once, in the constructor,
     * and reused for every row.
     */
    private Drawable listBackground;
    private Drawable rewardIcon1;
    private Drawable rewardIcon2;
    private Drawable disabledButtonBackground;
    private int disabledTextColor;
    /**
     * Both dialogs are created on the first matching claim result and reused for later clicks.
     */
    private RewardSuccessDialog successDialog;
    private RewardFailDialog failDialog;

    public RewardListAdapter(Context context) {
        this.context = context;
        listBackground = SkinResources.loadDrawable(context, "act_reward_list_bg");
        rewardIcon1 = SkinResources.loadDrawable(context, "act_reward_icon_1");
        rewardIcon2 = SkinResources.loadDrawable(context, "act_reward_icon_2");
        disabledButtonBackground = SkinResources.loadDrawable(context, "act_reward_btn_disable");
        disabledTextColor = SkinResources.getColor(context, "tc_native_btn_disable");
    }

    /**
     * Only stores the references and does not call notifyDataSetChanged, so the caller has to
     * trigger the redraw. actBizId and activeId are attached to every stat and claim request.
     */
    public void setData(String actBizId, int activeId, List<ActiveRule> rewards) {
        this.actBizId = actBizId;
        this.activeId = activeId;
        this.rewards = rewards;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached to a list before setData
        // runs.
        return rewards != null ? rewards.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getRewardItem(position);
    }

    /**
     * Returns null only when no list is set; an out-of-range position still throws from List.get.
     */
    public ActiveRule getRewardItem(int position) {
        return rewards != null ? rewards.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Inflation, the row background and the ViewHolder lookup happen once per new view;
        // recycled views reuse the holder stored in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    RHelper.getLayout("fly_act_reward_item"),
                    null);
            DensityUtils.setBackground(convertView, listBackground);
            ViewHolder newHolder = new ViewHolder();
            newHolder.rewardContainer = (LinearLayout) convertView.findViewById(RHelper.getId("vg_reward_container"));
            newHolder.tipsText = (TextView) convertView.findViewById(RHelper.getId("tv_tips"));
            newHolder.claimButton = (TextView) convertView.findViewById(RHelper.getId("tv_btn"));
            convertView.setTag(newHolder);
        }

        // Tip color and button text size are read from the skin on every bind, so recycled rows
        // take the current skin values.
        final ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.tipsText.setTextColor(SkinResources.getColor(context, "tc_native_tips"));
        holder.claimButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, SkinResources.getDimensionSize(context, "ts_native_btn"));

        final ActiveRule rule = getRewardItem(position);

        // A null rule returns early, and the recycled row keeps whatever it showed for its
        // previous position.
        if (rule == null) {
            return convertView;
        }

        fillRewards(rule, holder.rewardContainer);

        holder.tipsText.setText(rule.ruleName);
        holder.claimButton.setText(rule.awardName);
        // The button is enabled only when awardStatus equals STATUS_AVAILABLE.
        setButtonState(holder.claimButton, rule.awardStatus, rule.awardName);

        // Each bind sets a new listener that replaces the one left from the row's previous
        // position. The listener captures this bind's position, rule and holder.
        holder.claimButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Repeat clicks flagged by NoDoubleClickUtils are logged and ignored, so they
                // start neither a second request nor a second loading UI.
                if (NoDoubleClickUtils.isDoubleClick()) {
                    LogHelper.d(TAG, "1秒内多次点击");
                    return;
                }
                // The loading UI starts before the request and is cancelled with postCancel in
                // both the success path and the failure path.
                final LoadingUiTask loadingTask = new LoadingUiTask(v.getContext());
                loadingTask.run();

                // The attempt stat is always reported with a true result; the outcome stat is sent
                // from the callback.
                reportStat(BizStat.ACT_WINDOW_RECEIVE, activeId, rule.ruleId, rule.awardId, true);

                ActWindowModel.getInstance().awardReward(activeId, rule.ruleId, rule.awardId, new AsyncCallback() {
                    // showResult is not an AsyncCallback override; it is reached only through
                    // onSuccess, which casts the data to AwardResult.
                    public void showResult(AwardResult result) {
                        loadingTask.postCancel();
                        if (successDialog == null) {
                            successDialog = new RewardSuccessDialog(context);
                        }
                        // The dialog is shown first, and then showRewards fills it with this
                        // rule's prizes.
                        successDialog.show();
                        successDialog.showRewards(rule);
                        // Writes the server's status and name into the stored rule, so later binds
                        // and the red-dot count see the new state.
                        updateRewardState(holder.claimButton, position, result.awardStatus, result.awardName);
                        // The count runs after the update so that it includes the rule just
                        // changed.
                        reportClaimedCount();

                        reportStat(BizStat.ACT_WINDOW_RECEIVE_RESULT, activeId, rule.ruleId, rule.awardId, true);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        loadingTask.postCancel();
                        if (failDialog == null) {
                            failDialog = new RewardFailDialog(context);
                        }
                        failDialog.show();
                        // The callback's message becomes the dialog tip, and the rule's stored
                        // state is left unchanged.
                        failDialog.setTips(msg);

                        reportStat(BizStat.ACT_WINDOW_RECEIVE_RESULT, activeId, rule.ruleId, rule.awardId, false);
                    }

                    @Override
                    public void onSuccess(Object data) {
                        showResult((AwardResult) data);
                    }
                });
            }
        });

        return convertView;
    }


    /**
     * Builds one stat event tagged with actBizId and the given ids, marks it succ or fail
     * according to ret, and then closes it with done.
     */
    private void reportStat(IStatData statItem, int activeId, int ruleId, long awardId, boolean ret) {
        LogHelper.Stat stat = LogHelper.stat(statItem)
                .ext("actBizId", actBizId)
                .ext("activeId", String.valueOf(activeId))
                .ext("ruleId", String.valueOf(ruleId))
                .ext("awardId", String.valueOf(awardId));

        if (ret) {
            stat.succ();
        } else {
            stat.fail();
        }

        stat.done();
    }

    /**
     * Counts the non-null rules whose awardStatus is STATUS_AVAILABLE and passes that count with
     * actBizId to MsgFacade. For example, two available rules plus one rule with any other status
     * give 2.
     */
    public void reportClaimedCount() {
        int count = getCount();
        int claimedCount = 0;
        for (int i = 0; i < count; i++) {
            ActiveRule rule = getRewardItem(i);
            if (rule != null
                    && rule.awardStatus == ActiveRule.STATUS_AVAILABLE) {
                claimedCount++;
            }
        }
        MsgFacade.getInstance().updateOptRedDotState(actBizId, claimedCount);
    }

    /**
     * Updates the stored rule before restyling the button, so the data and the view stay in step.
     * If there is no rule at the position, only the button changes.
     */
    public void updateRewardState(TextView btn, int position, int awardStatus, String awardName) {
        ActiveRule rule = getRewardItem(position);
        if (rule != null) {
            rule.awardStatus = awardStatus;
            rule.awardName = awardName;
        }
        setButtonState(btn, awardStatus, awardName);
    }

    /**
     * An available status gets a pressed-state selector background and a text color selector. Any
     * other status disables the button and uses the cached disabled background and color.
     */
    private void setButtonState(TextView btn, int awardStatus, String awardName) {
        boolean isClickable = awardStatus == ActiveRule.STATUS_AVAILABLE;
        btn.setEnabled(isClickable);
        if (isClickable) {
            DensityUtils.setBackground(btn, SkinResources.selectorWithPressedDrawable(context, "act_reward_btn_normal", "act_reward_btn_press"));
            btn.setTextColor(SkinResources.selectorFromThreeColorNames(context,
                    "tc_native_btn_normal",
                    "tc_native_btn_press",
                    "tc_native_btn_press"));
        } else {
            btn.setTextColor(disabledTextColor);
            DensityUtils.setBackground(btn, disabledButtonBackground);
        }
        btn.setText(awardName);
    }

    /**
     * Clears the container first because a recycled row still holds the children of its previous
     * row. It then inflates one ActSingleRewardView per prize in index order; the inflated
     * layout's root must be that class for the cast to hold.
     */
    private void fillRewards(ActiveRule rule, LinearLayout rewardContainer) {
        rewardContainer.removeAllViews();
        int count = rule.getPrizeCount();
        for (int i = 0; i < count; i++) {
            ActSingleRewardView rewardView = (ActSingleRewardView) LayoutInflater.from(context).inflate(
                    RHelper.getLayout("fly_act_include_single_reward"),
                    null);
            ActReward reward = rule.getPrize(i);
            // Each view is added to the container before bindData receives its prize.
            rewardContainer.addView(rewardView);
            rewardView.bindData(reward);
        }
    }

    /**
     * Holds the three row views found once at inflation; the holder is stored as the convertView
     * tag.
     */
    private static class ViewHolder {
        public LinearLayout rewardContainer;
        public TextView tipsText;
        public TextView claimButton;
    }
}
