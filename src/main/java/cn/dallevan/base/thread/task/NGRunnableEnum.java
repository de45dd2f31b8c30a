package cn.dallevan.base.thread.task;

/**
 * The kind of work a task does.
 */
public enum NGRunnableEnum {
    IO,     //读写文件或网络
    UI,     //界面相关
    OTHER;  //其他

    /**把任务类型统一转换为String类型
     *
     * @return 任务类型的字符串
     */
    public static String toString(NGRunnableEnum type) {
        // Any other argument, null included, maps to "Other".
        if (type == NGRunnableEnum.IO) {
            return "IO";
        } else if (type == NGRunnableEnum.UI) {
            return "UI";
        } else {
            return "Other";
        }
    }
}
