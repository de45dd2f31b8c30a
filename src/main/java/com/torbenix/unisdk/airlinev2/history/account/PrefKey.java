/*
 * Holds the names of the SDK's shared-preference files and the string keys of entries stored in
 * them. Prefs opens PREF_UCGAME_SDK_NAME as its main file and PREF_RANDOM_PASSWORD_UPDATE_NAME as
 * a second file. Several constants share one string, so writing through either name changes the
 * same stored entry: the two account-type keys, the two force-show-login keys, and the last-login
 * UC, ticket and third-party keys in Account and at top level. Changing any string here leaves
 * values already saved under the old key unreachable.
 */
package com.torbenix.unisdk.airlinev2.history.account;

public class PrefKey {
    /**
     * A file name, not an entry key: all of Prefs' plain get, put, remove and clear calls open
     * this file.
     */
    public static final String PREF_UCGAME_SDK_NAME = "cn.uc.gamesdk.pref";
    public static final String SET_APP_LOGINED = "setAppLogined";

    /**
     * Last-login keys per login type; the UC, phone, third-party and force-show strings equal
     * top-level constants, so a value put under one is read back under the other.
     */
    public static class Account {
        public static final String LAST_LOGIN_UC_ACCOUNT = "cn.uc.gamesdk.lastLoginUCAccount";
        /**
         * The phone account is stored under a ticket key, matching AccountType.getName returning
         * "ticket" for PHONE.
         */
        public static final String LAST_LOGIN_PHONE_ACCOUNT = "cn.uc.gamesdk.lastLoginTicketAccount";
        public static final String LAST_ALIPAY_AUTH_ACCOUNT = "cn.uc.gamesdk.lastAlipayLoginAccount";
        public static final String LAST_LOGIN_GUEST = "cn.uc.gamesdk.lastLoginGuest";
        public static final String LAST_LOGIN_TAOBAO_ACCOUNT = "cn.uc.gamesdk.lastLoginTaobaoAccount";
        public static final String LAST_LOGIN_YOUKU_ACCOUNT = "cn.uc.gamesdk.lastLoginYoukuAccount";
        public static final String LAST_LOGIN_THIRD_PARTY_ACCOUNT = "cn.uc.gamesdk.lastLoginThirdPartyAccount";
        public static final String GUEST_BIND_INFO = "cn.uc.gamesdk.guestBindInfo";
        public static final String FORCE_SHOW_LOGIN = "cn.uc.gamesdk.forceShowLogin";
        //离线数据丢失提示
        public static final String OFFLINE_LOSING_DATA_PROMOTE = "cn.uc.gamesdk.offline.losing.data.prompt";
        public static final String ONE_CLICK_PRIVACY_CHECK_STATE = "cn.uc.gamesdk.oneClick.privacy.checkState";
    }

    /**
     * Same string as PREF_LOGIN_USER_ACCOUNT_TYPE, so both constants address one stored entry.
     */
    public static final String LAST_LOGIN_ACCOUNT_TYPE = "cn.uc.gamesdk.useraccounttype";
    public static final String PREF_CMCC_DOWNLOAD_AUTHENTICATION_TIME = "cn.uc.gamesdk.cmcc.download.authentication.time";
    public static final String PREF_CMCC_PAY_LOGIN_RESULT = "cn.uc.gamesdk.cmcc.pay.loginresult";

    public static final String PREF_LOGIN_USER_ACCOUNT_TYPE = "cn.uc.gamesdk.useraccounttype";
    public static final String PREF_LAST_LOGIN_GAME_ACCOUNT = "cn.uc.gamesdk.lastLoginGameAccount";
    public static final String PREF_LAST_LOGIN_THIRD_PARTY_ACCOUNT = "cn.uc.gamesdk.lastLoginThirdPartyAccount";
    public static final String PREF_LAST_LOGIN_3RD_NICKNAME = "cn.uc.gamesdk.3rdNickname";
    public static final String PREF_LAST_LOGIN_3RD_TICKET = "cn.uc.gamesdk.3rdPartyTicket";
    public static final String PREF_LAST_LOGIN_3RD_UID = "cn.uc.gamesdk.3rdPartyUID";
    public static final String PREF_LAST_LOGIN_3RD_ACCESS_TOKEN = "cn.uc.gamesdk.3rdPartyToken";
    public static final String PREF_LAST_LOGIN_QQ_TICKET = "cn.uc.gamesdk.qqLoginTicket";
    public static final String PREF_LAST_LOGIN_QQ_NICK_NAME = "cn.uc.gamesdk.qqLoginNickName";
    public static final String PREF_LAST_LOGIN_QQ_ACCESS_TOKEN = "cn.uc.gamesdk.qqAccessToken";
    /**
     * Same string as Account.LAST_LOGIN_UC_ACCOUNT, as the next key is for
     * Account.LAST_LOGIN_PHONE_ACCOUNT.
     */
    public static final String PREF_LAST_LOGIN_UC_ACCOUNT = "cn.uc.gamesdk.lastLoginUCAccount";
    public static final String PREF_LAST_LOGIN_TICKET_ACCOUNT = "cn.uc.gamesdk.lastLoginTicketAccount";
    // 广告顺序号
    public static final String PREF_ADV_PICTURE_INDEX = "cn.uc.gamesdk.adv.picture.index";


    /**
     * The plain, encrypted and AES channel-id values are three separate entries; writing one does
     * not touch the others.
     */
    public static final String PREF_CHANNEL_ID = "cn.uc.gamesdk.channelid";
    public static final String PREF_CHANNEL_ID_ENCRYPT = "cn.uc.gamesdk.channelid.encrypt";
    public static final String PREF_CHANNEL_ID_ENCRYPT_AES = "cn.uc.gamesdk.channelid.encrypt.aes";
    public static final String PREF_AUTOLOGIN_STATE = "cn.uc.gamesdk.autoLoginState";

    public static final String PREF_INIT_STAT_SWITCH = "cn.uc.gamesdk.initstat.switch";

    public static final String PREF_HEARTBEAT_INTERVAL = "cn.uc.gamesdk.heartbeatInterval";
    public static final String PREF_MSG_INTERVAL = "cn.uc.gamesdk.msgInterval";
    public static final String PREF_VERIFY_CODE = "cn.uc.gamesdk.verifyCode";
    public static final String PREF_UUID = "cn.uc.gamesdk.uuid";

    // 保存上次检查配置信息升级时间
    public static final String PREF_CONFIG_LAST_CHECK_TIME = "cn.uc.gamesdk.config.last.check.time";
    // SDK Version
    public static final String PREF_CURRENT_SDK_VERSION = "cn.uc.gamesdk.sdk.version";

    // 强制横竖屏
    public static final String PREF_ORIENT = "cn.uc.gamesdk.orient";
    // 游戏上一次启动的debug标识
    public static final String PREF_LAST_TIME_DEBUG_MODE = "cn.uc.gamesdk.sdk.last.time.debug.mode";

    public static final String PREF_DISABLE_SHOW_FLOATER_HIDE_TIPS = "cn.uc.gamesdk.disableShowFloaterHideTips";
    /**
     * Same string as Account.FORCE_SHOW_LOGIN, so both read and write one entry.
     */
    public static final String PREF_FORCE_SHOW_LOGIN = "cn.uc.gamesdk.forceShowLogin";

    // 资源包的标识
    public static final String PREF_BRAND_ID = "cn.uc.gamesdk.res.flag";

    // 签名PACKAGE的MD5值
    public static final String PREF_SDK_PACKFILE_MD5 = "cn.uc.gamesdk.setting.packfile.md5";
    // 系统配置文件资源的MD5值
    public static final String PREF_SYSTEM_CONFIG_MD5 = "cn.uc.gamesdk.systemConfigFile.md5";
    // SI参数值
    public static final String PREF_SDK_SI_PARAM = "cn.uc.gamesdk.si";

    public static final String PREF_HEARTBEAT_ENABLE_FOREGROUND_MSGS = "cn.uc.gamesdk.heartbeat.enable.foreground.msgs";
    public static final String PREF_HEARTBEAT_ENABLE_BACKGROUND_MSGS = "cn.uc.gamesdk.heartbeat.enable.background.msgs";
    /**
     * Unlike most keys it has no package-style prefix, so the stored entry name is just "ci".
     */
    public static final String PREF_CI = "ci";
    public static final String PREF_IS_FIRST_LOGIN = "cn.uc.gamesdk.isFirstLogin";   //判断是否是首次登录

    /**
     * Also unprefixed; the key string equals the constant's own name.
     */
    public static final String PREF_SVR_PARAM = "PREF_SVR_PARAM";

    //重新通知出包配置文件信息
    public static final String PREF_REX_PROJ = "cn.uc.gamesdk.rexProj";
    //通知打包配置文件信息
    public static final String PREF_REX_CONFIG_OPTION = "cn.uc.gamesdk.rexconfigoption";
    //默认包上次打包时间
    public static final String PREF_REX_DEFAULT_PACKAGE_LAST_PACK_TIME = "cn.uc.gamesdk.rexDefaultPackageLastPackTime";
    //存储上一次打包后的文件夹大小
    public static final String PREF_LAST_REX_PROJ_DIR_SIZE= "cn.uc.gamesdk.lastrexprojdirsize";
    //是否正在下载标识
    public static final String PREF_REX_IS_DOWNLOADING = "cn.uc.gamesdk.rex.isdownloading";
    //检查更新时间标识
    public static final String PREF_REX_LAST_UPDATE_TIME = "cn.uc.gamesdk.rex.lastupdatetime";
    /**
     * A file name, not an entry key: Prefs opens it through randomPref, and Prefs.clear empties it
     * together with the main file.
     */
    public static final String PREF_RANDOM_PASSWORD_UPDATE_NAME = "cn.uc.gamesdk.random.pref";

    //重置UI默认值
    public static final String PREF_RESET_UI = "cn.uc.gamesdk.resetui";
    //全局缓存策略
    public static final String PREF_APP_CACHE_POLICY = "cn.uc.gamesdk.appcachepolicy";

    public static final String PREF_SIGN_REDDOT_FIRST = "cn.uc.gamesdk.sign.reddot.first";
    public static final String PREF_SIGN_POPUP_FIRST = "cn.uc.gamesdk.sign.popup.first";
    public static final String PREF_SIGN_CHECK_IN_FIRST = "cn.uc.gamesdk.sign.check.in.first";

    //客户端是否下载界面
    public static final String PREF_CLIENT_DOWN_SWITCH = "cn.uc.gamesdk.client.down";
}
