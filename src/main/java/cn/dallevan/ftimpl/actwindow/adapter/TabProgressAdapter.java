/*
 * Pager adapter holding one ActWindowLayout per ActWindow, cached by position and bound again on
 * every instantiation. progress pairs a page index with a value: only the page whose position
 * equals progress.first receives progress.second, and every other page receives 0. setPrimaryItem
 * marks the newly selected layout visible and the previous one hidden, and refresh releases every
 * cached layout.
 */
package cn.dallevan.ftimpl.actwindow.adapter;

import android.util.Pair;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import cn.dallevan.ftimpl.actwindow.data.ActWindow;
import cn.dallevan.ftimpl.actwindow.widget.ActWindowLayout;
import cn.dallevan.ftimpl.actwindow.widget.tab.BaseTabAdapter;

import java.util.List;

public class TabProgressAdapter extends BaseTabAdapter {

    private SparseArray<ActWindowLayout> viewCache = new SparseArray<ActWindowLayout>();
    private List<ActWindow> goals;
    /**
     * first is a page index and second is the value passed to that page. It must be non-null,
     * because instantiateItem reads it without a check.
     */
    private Pair<Integer, Integer> progress;
    private int selectedPosition = -1;

    public TabProgressAdapter(List<ActWindow> goals, Pair<Integer, Integer> progress) {
        this.goals = goals;
        this.progress = progress;
    }

    @Override
    public int getCount() {
        return goals != null ? goals.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        ActWindow goal = goals.get(position);
        return goal != null ? goal.tabTitle : "";
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Every page uses the same ActWindowLayout class, so a cached layout can be bound to
        // whichever goal now sits at its position.
        ActWindowLayout layout = viewCache.get(position);
        if (layout == null) {
            layout = new ActWindowLayout(container.getContext());
            viewCache.put(position, layout);
        }

        container.addView(layout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // With progress (1, 40), page 1 binds 40 while pages 0 and 2 bind 0. The comparison
        // unboxes progress.first, so a null first would throw.
        layout.bind(goals.get(position), progress.first == position ? progress.second : 0);
        return layout;
    }

    public ActWindow getGoal(int position) {
        return goals != null ? goals.get(position) : null;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the layout; it stays cached for the next instantiateItem.
        container.removeView((View) object);
    }

    public void refresh() {
        for (int i = 0; i < viewCache.size(); i++) {
            ActWindowLayout layout = viewCache.valueAt(i);
            if (layout != null) {
                layout.release();
            }
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);

        // Acts only when the position changes, since the pager can call this many times for the
        // same page. The new layout is marked visible before the old one is hidden, and -1 skips
        // the hide step on the first call.
        if (selectedPosition != position) {
            if (object instanceof ActWindowLayout) {
                ((ActWindowLayout) object).setVisibleToUser(true);
            }
            if (selectedPosition >= 0) {
                ActWindowLayout layout = viewCache.get(selectedPosition);
                if (layout != null) {
                    layout.setVisibleToUser(false);
                }
            }
        }

        selectedPosition = position;
    }

}
