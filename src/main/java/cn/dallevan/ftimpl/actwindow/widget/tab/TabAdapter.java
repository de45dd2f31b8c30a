/*
 * Supplies a tab count and, for each position, title, icon and background.
 */
package cn.dallevan.ftimpl.actwindow.widget.tab;

public interface TabAdapter {
    int getCount();

    ITabView.TabTitle getTitle(int position);

    ITabView.TabIcon getIcon(int position);

    int getBackground(int position);
}
