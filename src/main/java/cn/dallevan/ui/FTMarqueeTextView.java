/*
 * A TextView that reports itself focused at all times. TextView's marquee scrolling runs only for
 * a focused or selected view, so this keeps the marquee going even while another view holds real
 * focus.
 */
package cn.dallevan.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.dallevan.ftimpl.message.modules.reddot.RedDotState;

public class FTMarqueeTextView extends TextView {

    private static final String TAG = "msg#FTBadgeView";
    private RedDotState badgeData = RedDotState.DEFAULT;

    public FTMarqueeTextView(Context context) {
        super(context);
    }

    public FTMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FTMarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FTMarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 定义一个一直能获取焦点的TextView
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
