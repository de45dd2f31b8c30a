/*
 * Pager adapter that creates one page view per WindowItem and keeps it in a cache keyed by
 * position. When the pager destroys a page, the view is only detached, and the next instantiation
 * adds it again and rebinds it. The page class is chosen from the item's type and name.
 * setPrimaryItem tracks the selected position and tells the new page and the previous page about
 * their visibility. setTabSelected forwards an outside show or hide to the current page, and
 * refresh calls release on every cached page.
 */
package cn.dallevan.ftimpl.actwindow.adapter;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import cn.dallevan.ftimpl.actwindow.data.WindowItem;
import cn.dallevan.ftimpl.actwindow.widget.ActAnnounceView;
import cn.dallevan.ftimpl.actwindow.widget.ActBaseView;
import cn.dallevan.ftimpl.actwindow.widget.ActContentView;
import cn.dallevan.ftimpl.actwindow.widget.ActWebView;
import cn.dallevan.ftimpl.actwindow.widget.tab.BaseTabAdapter;

import java.util.List;

public class TabContentAdapter extends BaseTabAdapter {

    /**
     * Views are never removed from this cache; destroyItem only detaches them from the container.
     */
    private SparseArray<ActBaseView> viewCache = new SparseArray<ActBaseView>();
    private List<WindowItem> tabs;
    /**
     * -1 means no page has been made primary yet.
     */
    private int selectedPosition = -1;

    public TabContentAdapter(List<WindowItem> tabs) {
        this.tabs = tabs;
    }

    @Override
    public int getCount() {
        return tabs != null ? tabs.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Assumes a non-null list, unlike getCount; a null item gives an empty title.
        WindowItem goal = tabs.get(position);
        return goal != null ? goal.tabTitle : "";
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // The page class is chosen only when a view is first created, so a cached view is reused
        // even if the item at that position has since changed type.
        ActBaseView view = viewCache.get(position);

        WindowItem goal = tabs.get(position);
        if (view == null) {
            // A native item gets ActAnnounceView when its name contains "notice" but not
            // "welfare", and ActContentView otherwise. A webview item gets ActWebView, and
            // anything else, including a null item, gets a plain ActBaseView. For example, the
            // name "notice_welfare" matches welfare first and so becomes ActContentView.
            if (goal != null && "native".equals(goal.type)) {
                if (!TextUtils.isEmpty(goal.name) && goal.name.contains("welfare")) {
                    view = new ActContentView(container.getContext());
                } else if (!TextUtils.isEmpty(goal.name) && goal.name.contains("notice")) {
                    view = new ActAnnounceView(container.getContext());
                } else {
                    view = new ActContentView(container.getContext());
                }
            } else if (goal != null && "webview".equals(goal.type)) {
                view = new ActWebView(container.getContext());
            } else {
                view = new ActBaseView(container.getContext());
            }
            viewCache.put(position, view);
        }

        // Cached and new pages alike are attached at full size and bound again with setData on
        // every instantiation.
        container.addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        view.setData(goal);
        return view;
    }

    public WindowItem getTab(int position) {
        return tabs != null ? tabs.get(position) : null;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; it stays in viewCache for the next instantiateItem.
        container.removeView((View) object);
    }

    /**
     * Calls release on every cached view but leaves each one in the cache.
     */
    public void refresh() {
        for (int i = 0; i < viewCache.size(); i++) {
            ActBaseView view = viewCache.valueAt(i);
            if (view != null) {
                view.release();
            }
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Acts only when the position actually changes, because the pager can call this many times
        // for the same page. The new page is told it is visible before the old page is told it is
        // hidden.
        if (selectedPosition != position) {
            if (object instanceof ActBaseView) {
                ((ActBaseView) object).onVisibilityChanged(true);
            }
            if (selectedPosition >= 0) {
                ActBaseView view = viewCache.get(selectedPosition);
                if (view != null) {
                    view.onVisibilityChanged(false);
                }
            }
        }
        selectedPosition = position;
    }

    /**
     * 通知当前选中页的显隐变化
     */
    public void setTabSelected(boolean selected) {
        // Does nothing before the first setPrimaryItem call, while selectedPosition is still -1.
        if (selectedPosition >= 0) {
            ActBaseView view = viewCache.get(selectedPosition);
            if (view != null) {
                view.onVisibilityChanged(selected);
            }
        }
    }
}
