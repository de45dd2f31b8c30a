/*
 * Shows a landscape activity window whose tabs come from the shared ActWindowModel config, with a
 * view pager of pages and a red-dot badge on each tab. initViews builds the content at once when
 * the model already holds a non-empty window list. Otherwise it shows a loading text, asks the
 * model to check the config, and then switches on the UI thread to the content or to the error
 * view. showContent turns an optional bizId extra into a tab and item index through
 * findTabPosition, and setupTabs builds the adapter, the custom tab views and their badges.
 * Red-dot changes reported by MsgFacade rebind badges through bindRedDot until onDestroy
 * unregisters the listener.
 */
package cn.dallevan.ftimpl.actwindow;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallevan.base.activity.proxy.TargetActivity;
import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.task.Task;
import cn.dallevan.base.thread.TaskDispatcher;
import cn.dallevan.base.thread.task.NGRunnableEnum;
import cn.dallevan.base.thread.task.PrioritizedRunnable;
import cn.dallevan.base.utils.AsyncResult;
import cn.dallevan.base.utils.RHelper;
import cn.dallevan.ftimpl.FTGameSdkImpl;
import cn.dallevan.ftimpl.actwindow.adapter.TabProgressAdapter;
import cn.dallevan.ftimpl.actwindow.model.ActWindowModel;
import cn.dallevan.ftimpl.actwindow.data.WindowItem;
import cn.dallevan.ftimpl.actwindow.data.ActWindowConfig;
import cn.dallevan.ftimpl.actwindow.data.ActWindow;
import cn.dallevan.ftimpl.actwindow.request.ActWindowConfigRequest;
import cn.dallevan.ftimpl.actwindow.widget.NoSlidViewPager;
import cn.dallevan.ftimpl.actwindow.widget.tab.TabLayout;
import cn.dallevan.ftimpl.actwindow.widget.tab.TabSelectListenerAdapter;
import cn.dallevan.ftimpl.message.MsgFacade;
import cn.dallevan.ftimpl.message.modules.reddot.RedDotNotifier;
import cn.dallevan.ftimpl.message.modules.reddot.RedDotState;
import cn.dallevan.ftimpl.operation.PageStatReporter;
import cn.dallevan.scan.qrcode.core.util.DensityUtils;
import cn.dallevan.skin.SkinResources;
import cn.dallevan.ui.FTBadgeView;
import cn.dallevan.utils.ImageLoader;

import java.util.List;

public class ActActivity extends TargetActivity implements RedDotNotifier.RedDotNumChangeListener {

    /**
     * Passed to showError as the error code when the config check succeeds but still yields no
     * windows.
     */
    private static final int INVALID_INDEX = -1;
    /**
     * Intent extra read in showContent; its value is matched first against tab names, then against
     * item names.
     */
    public static final String EXTRA_BIZ_ID = "bizId";

    private TabLayout tabLayout;
    private NoSlidViewPager viewPager;

    private View tabBackground;
    private ImageView closeButton;
    private View errorContainer;
    private TextView errorTips;
    /**
     * Created only in setupTabs, so it stays null while loading or after an error;
     * onRedDotNumChanged and onDestroy check it for that reason.
     */
    private TabProgressAdapter adapter;

    /**
     * 查找tab position 和item position
     *
     * @param bizId tab或item的业务名称
     */
    private Pair<Integer, Integer> findTabPosition(String bizId, ActWindowConfig config) {
        // Tabs are scanned in order, and each tab's own name is checked before its items. A null
        // or empty bizId, or no match, gives (0,0). Example: tabs A(items x,y) and B(item z) with
        // bizId "z" checks A, x, y and B, then matches z and returns (1,0); bizId "B" also returns
        // (1,0).
        int tabPosition = 0;
        int itemPosition = 0;

        if (TextUtils.isEmpty(bizId)) {
            return new Pair<Integer, Integer>(tabPosition, itemPosition);
        }

        List<ActWindow> tabs = config.actWindows;
        // A null window list counts as zero tabs, so the search falls through to (0,0).
        int tabCount = tabs != null ? tabs.size() : 0;

        for (int i = 0; i < tabCount; i++) {
            ActWindow window = tabs.get(i);
            if (TextUtils.equals(window.name, bizId)) {
                return new Pair<Integer, Integer>(i, itemPosition);
            }
            List<WindowItem> items = window.items;
            if (items != null && !items.isEmpty()) {
                int itemCount = items.size();
                for (int j = 0; j < itemCount; j++) {
                    WindowItem windowItem = items.get(j);
                    if (TextUtils.equals(windowItem.name, bizId)) {
                        return new Pair<Integer, Integer>(i, j);
                    }
                }
            }
        }

        return new Pair<Integer, Integer>(tabPosition, itemPosition);
    }

    /**
     * 显示错误提示
     *
     * @param errorCode 错误码
     * @param msg       提示
     */
    private void showError(int errorCode, String msg) {
        // The tip text is always the load-empty string; errorCode is used only in the page-open
        // record.
        viewPager.setVisibility(View.GONE);
        errorContainer.setVisibility(View.VISIBLE);
        errorTips.setText(RHelper.getString("flysdk_load_empty"));

        PageStatReporter.recordPageOpenWithCode("activity", errorCode);
    }

    private void setupTabs(final ActWindowConfig config, Pair<Integer, Integer> position) {
        // The adapter gets the same window list that the tab listener below indexes by tab
        // position, so both refer to the same order.
        adapter = new TabProgressAdapter(config.actWindows, position);

        viewPager.setAdapter(adapter);
        // The pager is moved to the chosen tab before the tab layout is bound to it.
        final int tabInitialPosition = position.first;
        viewPager.setCurrentItem(tabInitialPosition);
        tabLayout.setupWithViewPager(viewPager);

        // Adds one inflated custom view per tab that the layout created for the adapter's pages.
        int tabCount = tabLayout.getTabCount();
        for (int time = 0; time < tabCount; time++) {
            View item = LayoutInflater.from(ActActivity.this).inflate(RHelper.getLayout("fly_act_window_tab_item"), null);
            final TabHolder holder = new TabHolder();
            holder.title = (TextView) item.findViewById(RHelper.getId("tv_tab"));
            holder.container = item.findViewById(RHelper.getId("fl_tab_container"));
            // The badge is attached to the tab's container view, and the holder is kept as the
            // view's tag for later lookups.
            holder.badgeView = new FTBadgeView(holder.container.getContext(), holder.container);
            item.setTag(holder);

            // Two-state skin selectors are used here, so the tab's selected flag switches both its
            // background and its text color.
            DensityUtils.setBackground(holder.title, SkinResources.drawableSelectorTwo(this, "act_label_normal", "act_label_select"));
            holder.title.setTextColor(SkinResources.selectorFromTwoColorNames(this, "tc_label_normal", "tc_label_select"));
            holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, SkinResources.getDimensionSize(this, "ts_label"));

            holder.title.setText(adapter.getPageTitle(time));
            item.setTag(holder);

            tabLayout.getTabAt(time).setCustomView(item);

            // Tabs without a window get no badge query, and their badge keeps no data.
            ActWindow window = adapter.getGoal(time);
            if (window != null) {
                // The red-dot count arrives through a callback. View.post queues the badge update
                // on the UI thread, so the callback can run on any thread.
                MsgFacade.getInstance().getRedDotNumOnChildForAct(window.name, new AsyncResult() {

                    @Override
                    public void returnResult(Object obj) {
                        updateBadge((RedDotState) obj);
                    }

                    private void updateBadge(final RedDotState state) {
                        holder.badgeView.post(new Runnable() {
                            @Override
                            public void run() {
                                holder.badgeView.setCurrentBadgeData(state);
                            }
                        });
                    }
                });
            }

            // Marks the initial tab's custom view as selected so its selector state matches the
            // page shown from the start.
            if (time == tabInitialPosition) {
                item.setSelected(true);
            }

        }

        // Selection only records a stat: redPoint is "1" when the tab's current badge data has
        // type greater than 0, otherwise "0".
        tabLayout.addOnTabSelectedListener(new TabSelectListenerAdapter(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                TabHolder tag = (TabHolder) customView.getTag();
                RedDotState currentBadgeData = tag.badgeView.getCurrentBadgeData();
                boolean hasRedDot = currentBadgeData != null && currentBadgeData.type > 0;
                ActWindow window = config.actWindows.get(tab.getPosition());
                LogHelper.stat(BizStat.ACT_WINDOW_TOP_TAB)
                        .ext("redPoint", hasRedDot ? "1" : "0")
                        .ext("name", window.name)
                        .done();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        }));

    }


    /**
     * 绑定红点数据
     *
     * @param index   tab index
     * @param windows windows
     */
    private void bindRedDot(int index, String windows) {
        // Uses the TabHolder tag set in setupTabs, so it is only valid once the tabs have been
        // built; it repeats the same async badge query for one existing tab.
        View customView = tabLayout.getTabAt(index).getCustomView();
        final TabHolder holder = (TabHolder) customView.getTag();
        MsgFacade.getInstance().getRedDotNumOnChildForAct(windows, new AsyncResult() {

            @Override
            public void returnResult(Object obj) {
                updateBadge((RedDotState) obj);
            }

            private void updateBadge(final RedDotState state) {
                holder.badgeView.post(new Runnable() {
                    @Override
                    public void run() {
                        holder.badgeView.setCurrentBadgeData(state);
                    }
                });
            }
        });
    }

    private void initViews() {
        // Every layout, id and string is looked up by name through RHelper, and colors and
        // drawables come from the skin resources.
        setContentView(RHelper.getLayout("fly_act_activity_layout"));

        tabLayout = (TabLayout) findViewById(RHelper.getId("tab_layout"));

        viewPager = (NoSlidViewPager) findViewById(RHelper.getId("view_pager"));
        tabBackground = findViewById(RHelper.getId("v_tab_bg"));
        closeButton = (ImageView) findViewById(RHelper.getId("iv_close"));
        errorContainer = findViewById(RHelper.getId("ll_error_container"));
        errorContainer.setBackgroundColor(SkinResources.getColor(this, "c_error_bg"));
        errorTips = (TextView) findViewById(RHelper.getId("tv_error_tips"));
        errorTips.setTextColor(SkinResources.getColor(this, "tc_error_title"));

        DensityUtils.setBackground(tabBackground, SkinResources.loadDrawable(this, "act_toolbar_bg"));
        DensityUtils.setBackground(viewPager, SkinResources.loadDrawable(this, "act_window_bg"));
        closeButton.setImageDrawable(SkinResources.loadDrawable(this, "act_close_btn"));
        // Closing finishes the activity and records a close stat.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                LogHelper.stat(BizStat.ACT_WINDOW_CLOSE).done();
            }
        });

        // Fast path: when the model already holds windows, no request is made.
        if (hasActData()) {
            showContent();
        } else {
            showLoading();
            ActWindowModel.getInstance().checkConfig(new Task.Callback() {
                @Override
                public void onSuccess(Object result) {
                    ActWindowConfigRequest request = (ActWindowConfigRequest) result;
                    // Views may only be touched on the UI thread, so both outcomes are posted as
                    // UI tasks.
                    TaskDispatcher.postTask(new PrioritizedRunnable(NGRunnableEnum.UI) {
                        @Override
                        public void run() {
                            // A successful check does not guarantee a non-empty list, so the data
                            // is checked again before showing content.
                            if (hasActData()) {
                                showContent();
                            } else {
                                showError(INVALID_INDEX, "has no data");
                            }
                        }
                    });
                }

                @Override
                public void onFailed(Object result) {
                    final ActWindowConfigRequest error = (ActWindowConfigRequest) result;
                    Log.d("loadActWindowInfo", error.message());
                    TaskDispatcher.postTask(new PrioritizedRunnable(NGRunnableEnum.UI) {
                        @Override
                        public void run() {
                            // The request's state code becomes the error code reported in the
                            // page-open record.
                            showError(error.stateCode(), error.message());
                        }
                    });
                }
            });
        }
        // Registration happens on every path, including loading and error; red-dot events are then
        // ignored until the adapter exists.
        MsgFacade.getInstance().registerForRedDotNumChanged(this);
    }

    private boolean hasActData() {
        ActWindowConfig info = ActWindowModel.getInstance().getActWindowInfo();
        // True only for a non-null config with a non-empty window list. showContent relies on
        // this, because findTabPosition and setupTabs dereference the config.
        return info != null && info.actWindows != null && !info.actWindows.isEmpty();
    }

    /**
     * 显示活动内容
     */
    private void showContent() {

        viewPager.setVisibility(View.VISIBLE);
        errorContainer.setVisibility(View.GONE);


        ActWindowConfig config = ActWindowModel.getInstance().getActWindowInfo();
        // bizId stays null without extras, which findTabPosition treats as the first tab and first
        // item.
        Bundle extras = getIntent().getExtras();
        String bizId = null;
        if (extras != null) {
            bizId = extras.getString(EXTRA_BIZ_ID);
        }
        Pair<Integer, Integer> position = findTabPosition(bizId, config);
        setupTabs(config, position);

        // The page open is recorded without a code here, whereas showError records it with one.
        PageStatReporter.recordPageOpen("activity");

    }

    /**
     * 正在加载
     */
    private void showLoading() {
        // Loading reuses the error container and shows only a different text in it.
        viewPager.setVisibility(View.GONE);
        errorContainer.setVisibility(View.VISIBLE);
        errorTips.setText(RHelper.getString("flysdk_loading"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the window to landscape, following the sensor, before the layout is set.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        initViews();

        LogHelper.stat(BizStat.ACT_WINDOW_OPEN).succ().done();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.refresh();
        }
        // Unregistering here stops later red-dot events from reaching this activity's views after
        // it is destroyed.
        MsgFacade.getInstance().unRegisterForRedDotNumChanged(this);
        ImageLoader.getInstance().clear();
        PageStatReporter.recordPageClose("activity");
        FTGameSdkImpl.notifyPageStateChanged("activity", 2);
    }

    @Override
    public void onRedDotNumChanged(boolean changeAll, List<String> home) {
        // Until setupTabs has run there are no tab views to update.
        if (adapter == null) {
            return;
        }
        int tabCount = tabLayout.getTabCount();
        for (int position = 0; position < tabCount; position++) {
            ActWindow window = adapter.getGoal(position);
            // changeAll rebinds every tab. Otherwise a tab is rebound only when its window name
            // appears in the given list, and the break keeps a repeated name from triggering a
            // second query.
            if (changeAll) {
                bindRedDot(position, window.name);
            } else {
                for (String key : home) {
                    if (key.equals(window.name)) {
                        bindRedDot(position, window.name);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Stored as the tag of each custom tab view and read back by the selection listener and by
     * bindRedDot.
     */
    private static class TabHolder {
        public TextView title;
        public View container;
        public FTBadgeView badgeView;
    }

}
