package cn.dallevan.ftimpl.actwindow.widget.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one page of its adapter at a time; the page is changed only by setCurrentItem (no swipe).
 * Each page is instantiated once, the first time it is shown, and kept until the adapter changes.
 */
public class ViewPager extends FrameLayout {

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    private BaseTabAdapter adapter;
    private int currentItem = 0;
    private final SparseArray<Object> pages = new SparseArray<>();
    private final List<OnPageChangeListener> listeners = new ArrayList<>();

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(BaseTabAdapter adapter) {
        if (this.adapter != null) {
            for (int i = 0; i < pages.size(); i++) {
                this.adapter.destroyItem(this, pages.keyAt(i), pages.valueAt(i));
            }
        }
        pages.clear();
        this.adapter = adapter;
        currentItem = 0;
        populate();
    }

    public BaseTabAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int item) {
        if (adapter == null || adapter.getCount() <= 0) {
            return;
        }
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        if (item == currentItem && pages.get(item) != null) {
            return;
        }
        currentItem = item;
        populate();
        for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
            listener.onPageSelected(item);
        }
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Instantiates the current page if needed, shows only it and makes it primary.
     */
    private void populate() {
        if (adapter == null || adapter.getCount() <= 0) {
            return;
        }
        Object page = pages.get(currentItem);
        if (page == null) {
            page = adapter.instantiateItem(this, currentItem);
            pages.put(currentItem, page);
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(adapter.isViewFromObject(child, page) ? View.VISIBLE : View.GONE);
        }
        adapter.setPrimaryItem(this, currentItem, page);
    }
}
