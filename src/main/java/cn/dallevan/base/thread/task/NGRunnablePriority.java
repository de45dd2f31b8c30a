/*
 * Three task priority levels, each with an integer weight (HIGHER 3, NORMAL 2, LOWER 1) that
 * PrioritizedRunnable subtracts to order tasks, plus a display name for each.
 */
package cn.dallevan.base.thread.task;

public enum  NGRunnablePriority {

    HIGHER(3),  //高优先级
    NORMAL(2),  //正常的优先级
    LOWER(1); //低优先级

    private int mValue;

    NGRunnablePriority(int value) {
        this.mValue = value;
    }

    /**获取优先级的值
     */
    public int value() {
        return this.mValue;
    }

    /**把优先级统一转换为String类型
     *
     * @return priority的优先级的字符串
     */
    public static String toString(NGRunnablePriority priority)
    {
        if (priority == NGRunnablePriority.HIGHER) {
            return "Higher";
        } else if (priority == NGRunnablePriority.NORMAL) {
            return "Normal";
        } else {
            // Any value that is neither HIGHER nor NORMAL, null included, reads as "Lower".
            return "Lower";
        }
    }
}
