package cn.dallevan.ftimpl.actwindow.widget.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical, scrollable list of {@link TabView}s with one tab checked at a time.
 */
public class VerticalTabLayout extends ScrollView {

    public interface OnTabSelectedListener {
        void onTabSelected(TabView tab, int position);

        void onTabReselected(TabView tab, int position);
    }

    private LinearLayout tabStrip;
    private int selectedPosition = -1;
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();

    public VerticalTabLayout(Context context) {
        this(context, null);
    }

    public VerticalTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        prepareTabs();
    }

    /**
     * Removes every tab; no tab is selected afterwards.
     */
    public void clearTabs() {
        if (tabStrip != null) {
            tabStrip.removeAllViews();
        }
        selectedPosition = -1;
    }

    /**
     * Readies the strip the tabs are added to.
     */
    public void prepareTabs() {
        if (tabStrip == null) {
            tabStrip = new LinearLayout(getContext());
            tabStrip.setOrientation(LinearLayout.VERTICAL);
            addView(tabStrip, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        selectedPosition = -1;
    }

    public void addTab(final TabView tabView) {
        tabStrip.addView(tabView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        tabView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setTabSelected(tabStrip.indexOfChild(tabView));
            }
        });
    }

    /**
     * Checks the tab at position and tells the listeners; selecting the checked tab again is
     * reported as a reselection.
     */
    public void setTabSelected(int position) {
        TabView tab = getTabAt(position);
        if (tab == null) {
            return;
        }
        if (position == selectedPosition) {
            for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
                listener.onTabReselected(tab, position);
            }
            return;
        }
        TabView previous = getTabAt(selectedPosition);
        if (previous != null) {
            previous.setChecked(false);
        }
        tab.setChecked(true);
        selectedPosition = position;
        for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
            listener.onTabSelected(tab, position);
        }
    }

    public TabView getTabAt(int position) {
        if (position < 0 || position >= getTabCount()) {
            return null;
        }
        return (TabView) tabStrip.getChildAt(position);
    }

    public int getTabCount() {
        return tabStrip != null ? tabStrip.getChildCount() : 0;
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }
}
