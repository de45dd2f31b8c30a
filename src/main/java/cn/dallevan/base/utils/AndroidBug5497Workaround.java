package cn.dallevan.base.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import java.util.List;

/**
 * In a full-screen window the soft keyboard does not resize the content (platform issue 5497).
 * This fits the content to the visible part of the window while the keyboard is up and hides the
 * given toolbar views meanwhile.
 */
public class AndroidBug5497Workaround {

    private final View childOfContent;
    private final List<View> toolbarViews;
    private int usableHeightPrevious;
    private final int originalHeight;

    private AndroidBug5497Workaround(Activity activity, List<View> toolbarViews) {
        this.toolbarViews = toolbarViews;
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        childOfContent = content.getChildAt(0);
        originalHeight = childOfContent.getLayoutParams().height;
        childOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    public static AndroidBug5497Workaround assistActivity(Activity activity, List<View> toolbarViews) {
        return new AndroidBug5497Workaround(activity, toolbarViews);
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow == usableHeightPrevious) {
            return;
        }
        int fullHeight = childOfContent.getRootView().getHeight();
        // The keyboard is taken to be up when it covers more than a quarter of the window.
        boolean keyboardShown = fullHeight - usableHeightNow > fullHeight / 4;
        ViewGroup.LayoutParams lp = childOfContent.getLayoutParams();
        lp.height = keyboardShown ? usableHeightNow : originalHeight;
        if (toolbarViews != null) {
            for (View view : toolbarViews) {
                if (view != null) {
                    view.setVisibility(keyboardShown ? View.GONE : View.VISIBLE);
                }
            }
        }
        childOfContent.requestLayout();
        usableHeightPrevious = usableHeightNow;
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        childOfContent.getWindowVisibleDisplayFrame(r);
        return r.bottom - r.top;
    }
}
