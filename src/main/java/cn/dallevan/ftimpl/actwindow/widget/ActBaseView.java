/*
 * Base frame for activity-window pages. Every constructor runs the initView hook, and subclasses
 * override setData, release and onVisibilityChanged to react to data binding, teardown and
 * visibility changes.
 */
package cn.dallevan.ftimpl.actwindow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import cn.dallevan.ftimpl.actwindow.data.WindowItem;

/**
 * Description: 活动窗口的基础View
 */
public class ActBaseView extends FrameLayout {
    /**
     * 当前关联的窗口数据
     */
    protected WindowItem data;

    public ActBaseView(Context context) {
        super(context);
        // initView runs while a subclass is still being constructed, so that subclass's field
        // initializers have not run yet.
        initView();
    }

    public ActBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ActBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public ActBaseView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * 初始化View
     */
    protected void initView() {

    }

    /**
     * 设置关联数据
     */
    public void setData(WindowItem data) {
        // A subclass that reads this field inside its own setData has to call super first.
        this.data = data;
    }

    /**
     * 释放资源
     */
    public void release() {

    }

    /**
     * 可见性改变
     */
    public void onVisibilityChanged(boolean visible) {

    }
}
