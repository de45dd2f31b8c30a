package cn.dallevan.ftimpl.actwindow.widget.tab;

import android.content.Context;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A tab of {@link VerticalTabLayout}. The constructor sets no padding or background, since
 * subclasses redirect those to views they create afterwards.
 */
public abstract class TabView extends FrameLayout implements Checkable, ITabView {

    public TabView(Context context) {
        super(context);
    }

    public abstract TextView getTitleView();

    public abstract ImageView getIconView();

    @Override
    public View getTabView() {
        return this;
    }
}
