/*
 * Holds a red-dot badge's type and count in public mutable fields; DEFAULT is a shared instance
 * with STATE_HIDDEN and a count of 0.
 */
package cn.dallevan.ftimpl.message.modules.reddot;

public class RedDotState {
    public  static final int STATE_HIDDEN       = 0;
    public  static final int STATE_VISIBLE      = 1;

    public static final RedDotState DEFAULT     = new RedDotState(STATE_HIDDEN, 0);

    public int count = 0;
    public int type = 0;

    public RedDotState() {
        // NOOP
    }

    public RedDotState(int type, int count) {
        this.count = count;
        this.type = type;
    }
}
