package cn.dallevan.ftimpl.message.modules;

/**
 * Template ids share the thousands of their category: 901001 belongs to 901000.
 */
public class MsgConstants {

    public static int getCategoryId(int templateId) {
        return templateId / 1000 * 1000;
    }
}
