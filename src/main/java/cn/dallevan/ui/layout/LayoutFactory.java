/*
 * Hands out one shared static builder per layout type. Each builder is created with no parent and
 * pointed at the caller's parent through setParent. Because the builders are shared, a chain on
 * one type must end with build() before another starts. Otherwise, while a view is pending,
 * setParent keeps the old parent and only logs.
 */
package cn.dallevan.ui.layout;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.dallevan.base.log.LogHelper;

/**
 * 对Layout的一个扩展，使Layout中的控件可以方便链式调用
 */
public class LayoutFactory {

    private static final FrameLayoutBuilder frameBuilder = new FrameLayoutBuilder(null);
    private static final LinearLayoutBuilder linearBuilder = new LinearLayoutBuilder(null);
    private static final RelativeLayoutBuilder relativeBuilder = new RelativeLayoutBuilder(null);

    private LayoutFactory() {
        throw new IllegalAccessError("Do not call this constructor.");
    }

    public static FrameLayoutBuilder frame(FrameLayout parent) {
        return frameBuilder.setParent(parent);
    }

    public static LinearLayoutBuilder linear(LinearLayout parent) {
        return linearBuilder.setParent(parent);
    }

    public static RelativeLayoutBuilder relative(RelativeLayout parent) {
        return relativeBuilder.setParent(parent);
    }

    @SuppressWarnings("unchecked")
    public static <Sub> Sub from(ViewGroup parent) {
        if(parent instanceof FrameLayout){
            return (Sub) frameBuilder.setParent((FrameLayout) parent);
        }
        if(parent instanceof LinearLayout){
            return (Sub) linearBuilder.setParent((LinearLayout) parent);
        }
        if(parent instanceof RelativeLayout){
            return (Sub) relativeBuilder.setParent((RelativeLayout) parent);
        }
        LogHelper.w(parent.getClass().getSimpleName() + " not supported yet.");
        return null;
    }
}
