/*
 * Declares the string keys accepted by PersistHelper. Each key carries a PersistType annotation
 * that gives a category and the class its stored value must have. PersistHelper reads these
 * annotations by reflection when it loads and uses each constant's value, not the field name, as
 * the map key, so two fields with the same value would share one entry and one class.
 */
package cn.dallevan.base.utils.persist;

import cn.dallevan.base.role.RoleInfo;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class PersistKey {
    /**
     * Used only as the category attribute of PersistType; PersistHelper records classType but not
     * the category.
     */
    protected enum Category {
        INIT, ACCOUNT, GAME,
    }

    /**
     * Runtime retention is required because PersistHelper looks for this annotation by reflection;
     * with shorter retention no key would be registered and every non-null put would be dropped.
     */
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target( { ElementType.FIELD })
    public @interface PersistType {
        Category category();
        // PersistHelper.putObj compares this with the value's class by exact equality, so an
        // instance of a subclass counts as a mismatch, and primitives are stored boxed, for
        // example an Integer under FT_GAME_ID.
        Class classType();
    }

    @PersistType(category = Category.GAME, classType = String.class)
    public static final String FT_PRODUCT_CODE = "productcode";

    /**
     * Boolean flags such as this read back as null until they are set, so PersistHelper.get(key,
     * false) is needed to get a non-null answer.
     */
    @PersistType(category = Category.INIT, classType = Boolean.class)
    public static final String FT_INITED = "ft_inited";

    /**
     * Holds a whole RoleInfo object in memory rather than a string or a boxed number.
     */
    @PersistType(category = Category.ACCOUNT, classType = RoleInfo.class)
    public static final String FT_ROLE_DATA = "ft_role_data";

    @PersistType(category = Category.GAME, classType = Integer.class)
    public static final String FT_GAME_ID = "ft_game_id";
    
    @PersistType(category = Category.GAME, classType = Integer.class)
	public static final String FT_GAME_VER_CODE = "ft_game_ver_code";
    
	@PersistType(category = Category.GAME, classType = String.class)
	public static final String FT_GAME_VER_NAME = "ft_game_ver_name";
    
    @PersistType(category = Category.INIT, classType = Boolean.class)
    public static final String FT_PRE_INITED = "ft_pre_inited";

    @PersistType(category = Category.INIT, classType = Boolean.class)
    public static final String FT_REMOTE_SYSCONFIG_SUCC = "ft_remote_sysconfig_succ";

    /** 实名状态 **/
    @PersistType(category = Category.ACCOUNT, classType = Integer.class)
	public static final String INT_REAL_NAME_STATUS = "realNameStatus";

    /** 成人状态 **/
    @PersistType(category = Category.ACCOUNT, classType = Integer.class)
	public static final String INT_ADULT_STATUS = "adultStatus";

    /** 防沉迷状态 **/
    @PersistType(category = Category.ACCOUNT, classType = Integer.class)
	public static final String INT_ANTI_ADDITION_STATUS = "antiAddictionStatus";

    /** 当前环境 **/
    @PersistType(category = Category.INIT, classType = String.class)
	public static final String ENV = "env";
    
    @PersistType(category = Category.ACCOUNT, classType = String.class)
    public static final String FT_TOKEN = "ft_token";
    
    /** 用户id **/
    @PersistType(category = Category.ACCOUNT, classType = String.class)
    public static final String FT_USER_ID = "ft_user_id";
    
	@PersistType(category = Category.GAME, classType = String.class)
	public static final String FT_PHONE_H5 = "ft_phone_h5";

	/** 实名认证开关 **/
	@PersistType(category = Category.INIT, classType = Boolean.class)
	public static final String REAL_NAME_OPEN = "ft_real_name_open";

	/** 每天游戏时长限制，以分钟计 **/
	@PersistType(category = Category.GAME, classType = Integer.class)
	public static final String FT_GAME_DURATION_MIN_PER_DAY = "ft_game_duration_min_per_day";

	/**分包渠道用**/
	@PersistType(category = Category.GAME, classType = String.class)
	public static final String FT_CHANNEL_ID = "ft_channel_id";

	/**分包版本号**/
	@PersistType(category = Category.GAME, classType = String.class)
	public static final String FT_CHANNEL_VER = "ft_channel_ver";
	
	/**分包标记**/
	@PersistType(category = Category.GAME, classType = String.class)
	public static final String FT_CHANNEL_BRAND = "ft_channel_brand";
	
	/**子渠道号**/
	@PersistType(category = Category.GAME, classType = String.class)
	public static final String FT_SUB_CHANNEL_ID = "ft_sub_channel_id";
	
	/**
	 * 支付插件类型
	 * 0渠道支付
	 * 1聚合插件
	 */
	@PersistType(category = Category.INIT, classType = Integer.class)
	public static final String FT_PAY_TYPE = "ft_pay_type";
	/**
	 * These int constants have no PersistType, so they are not registered keys; they are the
	 * values expected under FT_PAY_TYPE, the 0 and 1 described in its comment.
	 */
	public static final int FT_PAY_TYPE_CHANNEL = 0;
	public static final int FT_PAY_TYPE_PAY_SDK = 1;
	
	/**渠道支付回调地址**/
	@PersistType(category = Category.ACCOUNT, classType = String.class)
	public static final String FT_GAME_CALLBACK_URL = "ft_game_callback_url";
	
	/**构建序号**/
	@PersistType(category = Category.GAME, classType = String.class)
	public static final String FT_BUILD_SEQ = "ft_build_seq";
}
