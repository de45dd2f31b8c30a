/*
 * Activity content page. On setData it asks ActWindowModel for the activity's info and switches
 * among loading, failed, empty and content states by toggling the list and a single status text. A
 * successful fetch arrives in onSuccess and goes through bindContent. That method fills a list
 * header with the time and description, hands the reward rules to the adapter and reports the
 * number of claimable rewards to MsgFacade as a red-dot value. A failed fetch makes the status
 * text clickable, and a click retries the fetch.
 */
package cn.dallevan.ftimpl.actwindow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.dallevan.base.utils.AsyncCallback;
import cn.dallevan.base.utils.RHelper;
import cn.dallevan.base.utils.TimeUtil;
import cn.dallevan.ftimpl.actwindow.adapter.RewardListAdapter;
import cn.dallevan.ftimpl.actwindow.model.ActWindowModel;
import cn.dallevan.ftimpl.actwindow.data.ActiveInfo;
import cn.dallevan.ftimpl.actwindow.data.ActiveRule;
import cn.dallevan.ftimpl.actwindow.data.WindowItem;
import cn.dallevan.ftimpl.message.MsgFacade;
import cn.dallevan.ftimpl.message.modules.reddot.RedDotState;
import cn.dallevan.scan.qrcode.core.util.ViewUtils;
import cn.dallevan.skin.SkinResources;
import cn.dallevan.ui.expand.ExpandableTextLayout;

/**
 * Description: 活动内容布局
 */
public class ActContentView extends ActBaseView implements View.OnClickListener, AsyncCallback {


    /**
     * STATE_IDLE is only the starting value. setState has no branch for it, so it never changes
     * any views.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_FAILED = 1;
    private static final int STATE_LOADING = 2;
    private static final int STATE_CONTENT = 3;
    private static final int STATE_EMPTY = 4;

    private TextView loadingView;
    private TextView timeView;
    private ExpandableTextLayout contentTextView;
    private ListView listView;
    private int state = STATE_IDLE;
    private RewardListAdapter adapter;


    public ActContentView(Context context) {
        super(context);
    }

    public ActContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ActContentView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    /**
     * Builds "活动时间：" followed by the start and end times, each formatted with the pattern
     * yyyy.MM.dd HH:mm:ss and joined by " - ".
     */
    private String formatActivityTime(long startTime, long endTime) {
        StringBuilder builder = new StringBuilder();
        builder.append("活动时间：");
        builder.append(TimeUtil.formatDate(startTime, "yyyy.MM.dd HH:mm:ss"));
        builder.append(" - ");
        builder.append(TimeUtil.formatDate(endTime, "yyyy.MM.dd HH:mm:ss"));

        return builder.toString();
    }

    private void setState(int state) {
        this.state = state;
        switch (state) {
            case STATE_CONTENT:
                listView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                break;
            case STATE_FAILED:
                listView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                loadingView.setText(RHelper.getString("flysdk_load_failed"));
                // Only the failed state sets a click listener on the status text, so tapping it
                // retries only after a failure; the other states clear the listener.
                loadingView.setOnClickListener(this);
                break;
            case STATE_LOADING:
                listView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                loadingView.setText(RHelper.getString("flysdk_loading"));
                loadingView.setOnClickListener(null);
                break;
            case STATE_EMPTY:
                listView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                loadingView.setText(RHelper.getString("flysdk_load_empty"));
                loadingView.setOnClickListener(null);
                break;
        }
    }

    @Override
    protected void initView() {

        ViewUtils.setBackground(this, SkinResources.loadDrawable(getContext(), "act_native_content_bg"));

        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        layoutInflater.inflate(RHelper.getLayout("fly_act_activity_content_layout"), this);
        // Inflated without a parent and then added as a list header below, so it scrolls together
        // with the reward rows.
        View headerView = layoutInflater.inflate(RHelper.getLayout("fly_act_activity_content_list_header"), null);

        loadingView = findViewById(RHelper.getId("tv_loading"));
        loadingView.setTextColor(SkinResources.getColor(getContext(), "tc_error_title"));

        listView = findViewById(RHelper.getId("list_view"));

        timeView = headerView.findViewById(RHelper.getId("tv_time"));
        contentTextView = headerView.findViewById(RHelper.getId("tv_content"));

        timeView.setTextColor(SkinResources.getColor(getContext(), "tc_native_time"));
        contentTextView.setTextColor(SkinResources.getColor(getContext(), "tc_native_content"));
        contentTextView.setToggleTextColor(SkinResources.getColor(getContext(), "tc_native_content_more"));
        contentTextView.setToggleTextSize(SkinResources.getDimensionSize(getContext(), "ts_native_content"));

        adapter = new RewardListAdapter(getContext());
        listView.setAdapter(adapter);
        listView.addHeaderView(headerView);


    }

    /**
     * 绑定内容
     */
    public void bindContent(ActiveInfo data) {

        // count is fixed at 1 and type holds the number of claimable rewards. Only type is passed
        // on, to MsgFacade.
        RedDotState badgeData = new RedDotState();
        badgeData.count = 1;

        if (data.isEmpty()) {
            setState(STATE_EMPTY);
            badgeData.type = 0;
        } else {
            setState(STATE_CONTENT);

            String timeStr = formatActivityTime(data.activeBeginTime, data.activeEndTime);
            timeView.setText(timeStr);

            String contentStr = "活动内容：" + data.activeDesc;
            contentTextView.setText(contentStr);

            // Uses the bound WindowItem's name, so setData must have run before bindContent. The
            // ActiveInfo argument comes from the fetch.
            adapter.setData(this.data.name, data.activeId, data.activeRules);
            adapter.notifyDataSetChanged();


            //设置红点
            int count = 0;
            if (data.activeRules != null)
                count = data.activeRules.size();

            // Counts the rules whose awardStatus is STATUS_AVAILABLE. For example, three rules
            // with two available give type 2, and an empty activity reports 0.
            for (int i = 0; i < count; i++) {
                if (data.activeRules.get(i).awardStatus == ActiveRule.STATUS_AVAILABLE) {
                    badgeData.type++;
                }
            }

        }

        //更新红点状态
        MsgFacade.getInstance().updateOptRedDotState(this.data.name, badgeData.type);

    }

    @Override
    public void onClick(View v) {
        // The id check limits the retry to clicks on the status text.
        if (v.getId() == RHelper.getId("tv_loading")) {
            setState(STATE_LOADING);
            ActWindowModel.getInstance().fetchActWindow(data.activeId, this);
        }
    }

    @Override
    public void onFail(int errno, String errmsg) {
        setState(STATE_FAILED);
    }

    @Override
    public void onSuccess(Object data) {
        // The model delivers an ActiveInfo for this request; any other type would fail this cast.
        ActiveInfo info = (ActiveInfo) data;
        bindContent(info);
    }

    @Override
    public void setData(WindowItem data) {
        super.setData(data);

        // Fetches only from the idle or failed state, so calling setData again while loading or
        // showing content sends no new request, though the stored item is still replaced.
        if (state == STATE_FAILED || state == STATE_IDLE) {
            setState(STATE_LOADING);
            ActWindowModel.getInstance().fetchActWindow(this.data.activeId, this);
        }
    }
}
