/*
 * Hosts a vertical tab strip beside a pager of activity-window items, keeps the two selections in
 * step and shows a red-dot badge on each tab. The view registers with MsgFacade for red-dot
 * changes as soon as it is built, and release undoes that. bind builds the adapter, the tabs,
 * their tag icons and the first badge queries, with tab i matching page i and item i. Selecting a
 * tab moves the pager. Selecting a page consumes the prompt red dot of that page's item while
 * visible is set by setVisibleToUser. Red-dot change callbacks re-query badges for the affected
 * tabs only.
 */
package cn.dallevan.ftimpl.actwindow.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.utils.AsyncResult;
import cn.dallevan.base.utils.RHelper;
import cn.dallevan.ftimpl.actwindow.adapter.TabContentAdapter;
import cn.dallevan.ftimpl.actwindow.data.ActWindow;
import cn.dallevan.ftimpl.actwindow.data.WindowItem;
import cn.dallevan.ftimpl.actwindow.widget.tab.ITabView;
import cn.dallevan.ftimpl.actwindow.widget.tab.TabView;
import cn.dallevan.ftimpl.actwindow.widget.tab.VerticalTabLayout;
import cn.dallevan.ftimpl.actwindow.widget.tab.ViewPager;
import cn.dallevan.ftimpl.message.MsgFacade;
import cn.dallevan.ftimpl.message.modules.reddot.RedDotNotifier;
import cn.dallevan.ftimpl.message.modules.reddot.RedDotState;
import cn.dallevan.scan.qrcode.core.util.DensityUtils;
import cn.dallevan.skin.SkinResources;

import java.util.List;

public class ActWindowLayout extends FrameLayout implements ViewPager.OnPageChangeListener,RedDotNotifier.RedDotNumChangeListener {
    private static final String actTag="act#ActWindow";
    private static final String msgTag="msg#ActWindow";
    private VerticalTabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Set only by setVisibleToUser; red dots are consumed in onPageSelected and updateTabBadge
     * only while this is true.
     */
    private boolean visible;
    private TabContentAdapter adapter;
    /**
     * True until the first onPageSelected; only then does bind apply selectPos, so later binds
     * keep the page the pager already shows.
     */
    private boolean initialSelect=true;
    /**
     * Makes bind add the tab-selected listener on its first call only, however often bind runs.
     */
    private boolean tabListenerAdded;

    public ActWindowLayout(Context context) {
        super(context);
        initView();
    }

    public ActWindowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ActWindowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public ActWindowLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Every constructor ends here, so each instance registers once for red-dot changes; release is
     * the matching unregister.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(RHelper.getLayout("fly_act_window_layout"), this);
        tabLayout = findViewById(RHelper.getId("tab_layout"));
        viewPager = findViewById(RHelper.getId("view_pager"));

        LogHelper.d(msgTag,"init and registerForRedDotNumChanged:"+this);
        MsgFacade.getInstance().registerForRedDotNumChanged(this);
    }

    /**
     * Refreshes the adapter only if bind has created one, then drops the red-dot registration made
     * in initView.
     */
    public void release(){
        if (adapter!=null){
            adapter.refresh();
        }
        MsgFacade.getInstance().unRegisterForRedDotNumChanged(this);
    }
    /**
     * A null actWindow returns with nothing changed; otherwise the adapter is replaced and all
     * tabs are rebuilt, so bind can be called again with new items.
     */
    public void bind(ActWindow actWindow, int selectPos) {
        if (actWindow==null){
            return;
        }
        adapter=new TabContentAdapter(actWindow.items);
        viewPager.setAdapter(adapter);
        // captured before setCurrentItem may already trigger onPageSelected
        boolean firstSelect=initialSelect;
        if (firstSelect){
            viewPager.setCurrentItem(selectPos);
        }
        // Removing first keeps repeated binds from adding this listener twice.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        if (adapter.getCount()>0){
            // Posting runs the selection logic once for the current page even when setCurrentItem
            // fired no page change, for example selectPos equal to the current page; this run also
            // clears initialSelect.
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    onPageSelected(viewPager.getCurrentItem());
                }
            });
        }

        tabLayout.clearTabs();
        tabLayout.prepareTabs();
        // Text size and colours are read from the skin once per bind and shared by every tab built
        // below.
        int bTextTsSize=DensityUtils.convertSize(getContext(),SkinResources.getDimensionSize(getContext(),"ts_tab"));
        int bTextTcNormal=SkinResources.getColor(getContext(),"tc_tab_normal");
        int bTextTcSelect=SkinResources.getColor(getContext(),"tc_tab_select");
        ActContentTabView tabView;
        for (int i=0;i<adapter.getCount();i++){
            tabView=new ActContentTabView(getContext())
                    .applyTitle(new ITabView.TabTitle.TabTitleBuilder()
                            .setText(adapter.getPageTitle(i).toString())
                            .setColors(bTextTcNormal,bTextTcSelect)
                            .setTextSize(bTextTsSize)
                            .build()
                    )
                    .applyIcon(new ITabView.TabIcon.TabIconBuilder()
                    .setDrawables(SkinResources.loadDrawable(getContext(),"act_tab_select"),
                            SkinResources.loadDrawable(getContext(),"act_tab_normal")
                    ).build());
            tabLayout.addTab(tabView);
            // The item with the same index as the tab, because the adapter was built from
            // actWindow.items.
            WindowItem windowItem=actWindow.items.get(i);
            String imageName=null;
            // Tags 1 to 4 each get a tag icon. Any other tag leaves the name null, which clears
            // the tag drawable.
            switch (windowItem.tag){
                case 1:
                    imageName="act_recent_icon";
                    break;
                case 2:
                    imageName="act_limit_icon";
                    break;
                case 3:
                    imageName="act_free_icon";
                    break;
                case 4:
                    imageName="act_host_icon";
                    break;

            }
            tabView.setTagDrawable(imageName!=null?SkinResources.loadDrawable(getContext(),imageName):null);
            // A fixed copy for the callback, since tabView is reassigned on each loop pass.
            ActContentTabView finalTabView1 = tabView;
            MsgFacade.getInstance().getRedDotNumOnChildForAct(windowItem.name, new AsyncResult() {
                @Override
                public void returnResult(Object obj) {
                    onBadgeResult((RedDotState) obj);
                }

                public void onBadgeResult(RedDotState result) {
                    finalTabView1.showBadge(result);
                }
            });
        }
        // Done only on the first selection, as with the pager above, so both show the same
        // position.
        if (firstSelect){
            tabLayout.setTabSelected(selectPos);
        }

        // The listener reads the viewPager and adapter fields at call time, so the one added on
        // the first bind still works after later rebinds.
        if (tabListenerAdded){
            return;
        }
        tabListenerAdded=true;
        tabLayout.addOnTabSelectedListener(new VerticalTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabView tabView, int position) {
                viewPager.setCurrentItem(position);
                RedDotState redState=((ActContentTabView)tabView).getCurrentBadgeData();
                // 1 when the tab holds a badge of positive type, for example type 2 gives "1"; no
                // badge or type 0 gives "0".
                int redPoint=(redState!=null&&redState.type>0)?1:0;
                WindowItem windowItem=adapter.getTab(position);
                LogHelper.stat(BizStat.ACT_WINDOW_LEFT_TAB).ext("redPoint",redPoint==1?"1":"0").ext("name",windowItem.name).done();
            }

            @Override
            public void onTabReselected(TabView tab, int position) {

            }
        });
    }

    /**
     * The current page's red dot is consumed here on becoming visible, because onPageSelected
     * skips it while hidden; with no adapter yet nothing is consumed.
     */
    public void setVisibleToUser(boolean visible) {
        this.visible = visible;
        if (adapter!=null){
            adapter.setTabSelected(visible);
        }
        WindowItem item = adapter!=null?adapter.getTab(viewPager.getCurrentItem()):null;
        if (item!=null&&visible) {
            MsgFacade.getInstance().consumePromptRedDotState(item.name);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Any page selection, including the one posted by bind, ends the initial phase.
        initialSelect=false;
        WindowItem item = ((TabContentAdapter)viewPager.getAdapter()).getTab(position);
        if (item!=null&&visible) {
            MsgFacade.getInstance().consumePromptRedDotState(item.name);
        }
    }
    @Override
    public void onPageScrollStateChanged(int state) {

    }
    /**
     * The tab is looked up by index when the result arrives. If the user is looking at that tab
     * and the result is a prompt dot (type above 0, count 0), it is consumed rather than shown.
     * Example: visible, current page 2, index 2, type 1, count 0 consumes it; the same result for
     * index 3 is shown as a badge.
     */
    private void updateTabBadge(int index, String bizId) {
        LogHelper.d(msgTag,"onRedDotNumChanged, getRedDotNumOnChildForAct:"+bizId);
        MsgFacade.getInstance().getRedDotNumOnChildForAct(bizId, new AsyncResult() {
            @Override
            public void returnResult(Object obj) {
                onBadgeResult((RedDotState) obj);
            }

            public void onBadgeResult(RedDotState result) {
                ActContentTabView tabView = (ActContentTabView) tabLayout.getTabAt(index);
                LogHelper.d(msgTag,"onRedDotNumChanged, getRedDotNumOnChildForAct returnResult count:"+result.type+", mode:"+result.count+", tabView:"+tabView);
                if (visible&&viewPager.getCurrentItem()==index&&result.count==0&&result.type>0){
                    MsgFacade.getInstance().consumePromptRedDotState(bizId);
                }else{
                    tabView.showBadge(result);
                }
            }
        });
    }

    //支持局部更新
    @Override
    public void onRedDotNumChanged(boolean alwaysReload, List<String> redDotIdList) {
        // With alwaysReload every tab with a non-empty item name is re-queried; otherwise only
        // tabs whose name is in redDotIdList, and a null list updates none. Example: tabs named a,
        // b, c and list [c] call updateTabBadge(2, "c") only.
        LogHelper.d(msgTag,"receive onRedDotNumChanged, bizIdList:"+(redDotIdList!=null?redDotIdList.size():0)+", alwaysUpdate:"+alwaysReload);
        // Tab index i is taken to match adapter item i, as bind builds them in the same order.
        int count=tabLayout.getTabCount();
        for (int i=0;i<count;i++){
            WindowItem item = ((TabContentAdapter)viewPager.getAdapter()).getTab(i);
            if (item!=null&&!TextUtils.isEmpty(item.name)){
                boolean needConsume=false;
                if (alwaysReload){
                    needConsume=true;
                }else{
                    //匹配到变化，做进一步更新
                    if (redDotIdList!=null){
                        for (String bId:redDotIdList) {
                            if (bId.equals(item.name)){
                                needConsume=true;
                                break;
                            }
                        }
                    }
                }
                if (needConsume){
                    updateTabBadge(i,item.name);
                }
            }
        }
    }
}
