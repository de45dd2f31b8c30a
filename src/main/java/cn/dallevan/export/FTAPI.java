/*
 * String constants that name SDK operations, such as the floating window, mall, activity and
 * survey pages, customer service, mailbox, user center and role-data reporting. The class holds no
 * logic.
 */
package cn.dallevan.export;

/**
 * Values are matched as exact, case-sensitive strings. Note that LUA_UPDATE's value is upper case,
 * unlike the camel-case values of the others.
 */
public class FTAPI {
    /**
     * 开启悬浮窗
     */
    public static final String SHOW_FLOAT_WINDOW = "showFloatWindow";
    /**
     * 关闭悬浮窗
     */
    public static final String HIDE_FLOAT_WINDOW = "hideFloatWindow";
    public static final String SHOW_MALL = "showMallPage";
    /**
     * 显示活动页面
     */
    public static final String SHOW_ACTIVITY_PAGE = "showActivityPage";
    /**
     * 显示用户调查页面
     */
    public static final String SHOW_USER_SURVEY = "showUserSurvey";
    /**
     *
     * 打开客服中心
     */
    public static final String SHOW_CUSTOMER = "showCustomer";
    /**
     *
     * 论坛入口
     */
    public static final String BBS = "bbs";
    /**
     *
     * 更新设备信息
     */
    public static final String UPDATE_DEV_INFO = "updateDevInfo";

    public static final String SCAN_BUSINESS = "scanBusiness";
    
    /**
     *
     * 用户中心
     */
    public static final String USER_CENTER = "userCenter";
    /**
     *
     * 邮箱系统
     */
    public static final String SHOW_MAIL_BOX = "showMailBox";
    /**
     *
     * 上报角色信息
     */
    public static final String ROLE_DATA = "roleData";

    /**
     * 热更新
     */
    public static final String LUA_UPDATE = "LUA_UPDATE";
}
