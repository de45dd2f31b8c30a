/*
 * On each down and move event, asks the parent not to intercept the gesture, then passes the event
 * to the normal ViewPager dispatch. This stops an enclosing scrolling container from taking over
 * the pager's drags.
 */
package cn.dallevan.ftimpl.actwindow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.dallevan.ftimpl.actwindow.widget.tab.ViewPager;

public class NoSlidViewPager extends ViewPager {
    public NoSlidViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoSlidViewPager(Context context) {
        super(context);
    }

    int downX = -1, downY = -1;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:

                //让父布局请求不拦截本次Down事件
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                //让父布局请求不拦截本次Move事件
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            // ACTION_UP needs no request because the framework clears the disallow flag when a
            // gesture ends.
            case MotionEvent.ACTION_UP:
                break;
        }

        return super.dispatchTouchEvent(ev);

    }

}
