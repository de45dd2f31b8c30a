package cn.dallevan.ftimpl.actwindow.widget.tab;

import android.view.View;

/**
 * Forwards tab selection to the wrapped listener after marking the tab's custom view selected
 * or not, so the view's state selectors follow the selection.
 */
public class TabSelectListenerAdapter implements TabLayout.OnTabSelectedListener {

    private final TabLayout.OnTabSelectedListener listener;

    public TabSelectListenerAdapter(TabLayout.OnTabSelectedListener listener) {
        this.listener = listener;
    }

    private static void setSelected(TabLayout.Tab tab, boolean selected) {
        View customView = tab.getCustomView();
        if (customView != null) {
            customView.setSelected(selected);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        setSelected(tab, true);
        if (listener != null) {
            listener.onTabSelected(tab);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        setSelected(tab, false);
        if (listener != null) {
            listener.onTabUnselected(tab);
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        if (listener != null) {
            listener.onTabReselected(tab);
        }
    }
}
