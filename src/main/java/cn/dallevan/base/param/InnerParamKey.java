/*
 * Holds string constants used as keys for internal parameters, one per name; the prefix before
 * each name's first underscore indicates the kind of value stored under it.
 */
package cn.dallevan.base.param;

/**
 * 定义内部的参数key
 */
public class InnerParamKey {
	public static final String BOOL_DELAY_INIT_LOADING = "delayInitLoading";
	public static final String BOOL_SHOW_NOT_OPEN = "showNotOpen";
	public static final String BOOL_SHOW_SPLASH = "showSplash";
	public static final String INT_EXIT_STATUS = "exitStatus";
	public static final String INT_PAY_TYPE = "payType";
	/**打印FlyEx中的异常信息，是一个异常类型*/
	public static final String JSON_FLY_EX = "ex";
	public static final String OBJ_CHECK_LOGIN_EX = "objCheckLoginEx";
}
