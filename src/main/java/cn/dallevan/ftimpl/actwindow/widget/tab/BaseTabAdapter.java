package cn.dallevan.ftimpl.actwindow.widget.tab;

import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the pages of a {@link ViewPager}: the pager asks for each page once, keeps it, and
 * marks the page on screen as the primary one.
 */
public abstract class BaseTabAdapter {

    public abstract int getCount();

    public abstract boolean isViewFromObject(View view, Object object);

    public CharSequence getPageTitle(int position) {
        return null;
    }

    /**
     * Adds the page for position to container and returns the object that stands for it.
     */
    public abstract Object instantiateItem(ViewGroup container, int position);

    public abstract void destroyItem(ViewGroup container, int position, Object object);

    /**
     * Called each time the page at position becomes the one on screen.
     */
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
    }
}
