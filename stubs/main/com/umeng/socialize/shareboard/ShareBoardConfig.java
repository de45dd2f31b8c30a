// Stand-in for the Umeng share SDK (com.umeng.socialize): the share board's look.
package com.umeng.socialize.shareboard;

public class ShareBoardConfig {
    public static final int BG_SHAPE_NONE = 0;
    boolean cancelButtonVisible = true;
    boolean titleVisible = true;
    boolean indicatorVisible = true;
    int backgroundColor;
    int menuItemShape;
    int indicatorNormalColor;
    int indicatorSelectedColor;

    public ShareBoardConfig setCancelButtonVisibility(boolean visible) {
        cancelButtonVisible = visible;
        return this;
    }

    public ShareBoardConfig setTitleVisibility(boolean visible) {
        titleVisible = visible;
        return this;
    }

    public ShareBoardConfig setIndicatorVisibility(boolean visible) {
        indicatorVisible = visible;
        return this;
    }

    public ShareBoardConfig setShareboardBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    public ShareBoardConfig setMenuItemBackgroundShape(int shape) {
        menuItemShape = shape;
        return this;
    }

    public ShareBoardConfig setIndicatorColor(int normal, int selected) {
        indicatorNormalColor = normal;
        indicatorSelectedColor = selected;
        return this;
    }
}
