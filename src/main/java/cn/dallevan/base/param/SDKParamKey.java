package cn.dallevan.base.param;

/**
 * 定义用 SDKParams 传参时的key
 */
public class SDKParamKey {

	/**邮件模块新消息的条数*/
	public static final String INT_EMAIL_NEW_MSG_COUNT = "emailNewMsgCount";
	/**商城模块新消息的条数*/
	public static final String INT_MALL_NEW_MSG_COUNT = "mallNewMsgCount";
	/**活动模块新消息的条数*/
	public static final String INT_ACTIVITY_NEW_MSG_COUNT = "activityNewMsgCount";
	
	/**各渠道模块的ID*/
	public static final String STRING_CHANNEL_ID = "channelId";
	/**邮件模块是否有新消息*/
	public static final String BOOL_EMAIL_HAS_NEW_MSG = "emailHasNewMsg";
	/**中心商城模块是否有新消息*/
	public static final String BOOL_MALL_HAS_NEW_MSG = "mallHasNewMsg";
	/**活动模块是否有新消息*/
	public static final String BOOL_ACTIVITY_HAS_NEW_MSG = "activityHasNewMsg";
	/**是否在中心商城里产生过支付成功的行为*/
	public static final String BOOLEAN_HAS_PAY_SUCCESS_IN_MALL = "hasPaySuccessInMall";
	/**所处页面的状态码，值域：State，数据类型：Integer*/
	public static final String INT_PAGE_STATE = "pageState";
	/**埋点用 - 当前所在页面的英文名（由各个渠道自己定义这些名字，报表数据的F字段）*/
	public static final String STRING_PAGE_NAME = "pageName";
	/**后台统计游戏时长用 - 用户每天玩游戏的分钟数*/
	public static final String INT_DURATION_MIN_PER_DAY = "durationMinPerDay";
	/**调用SDK过程中，发生了什么事情，可以写到log输出窗口的字符串内容*/
	public static final String STRING_DESC = "desc";
	/**SDK请求结果的状态码 现支持值域：StateCode.STATE_FAILE*/
	public static final String STRING_STATE_CODE = "stateCode";

	/**用户ID（游戏用户的唯一ID，ChannelId + UserId 组合成CUID作为所有与游戏无关的操作数据唯一ID）*/
	public static final String STRING_USER_ID = "userId";
	/**用户令牌*/
	public static final String STRING_TOKEN = "token";
	/**是否开启实名制*/
	public static final String BOOL_REAL_NAME_OPEN = "boolRealNameOpen";
	/**游戏记录日志的级别*/
	public static final String STRING_LOG_LEVEL = "logLevel";
	/**调试模式*/
	public static final String BOOL_DEBUG = "debug";
	/**调用SDK接口里所使用的Activity，通常是游戏Activity最主要的Activity*/
	public static final String ACTIVITY_MAIN = "activityMain";
	/**调用SDK接口所处的场所*/
	public static final String STRING_OPPORTUNITY_TYPE = "opportunityType";
	/**登陆游戏*/
	public static final String STRING_OPPORTUNITY_TYPE_ENTERGAME = "enterGame";
	/**在游戏内（比如角色升级）*/
	public static final String STRING_OPPORTUNITY_TYPE_UPDATES = "updates";
	/**创建游戏角色*/
	public static final String STRING_OPPORTUNITY_TYPE_CREATEROLE = "createRole";
	/**退出游戏*/
	public static final String STRING_OPPORTUNITY_TYPE_EXITGAME = "exitGame";
	/**角色ID*/
	public static final String STRING_ROLE_ID = "roleId";
	/**角色等级*/
	public static final String STRING_ROLE_LEVEL = "roleLevel";
	/**角色所在区服的名字*/
	public static final String STRING_ZONE_NAME = "zoneName";
	/**角色所在区服的ID*/
	public static final String STRING_ZONE_ID = "zoneId";
	/**角色工会名称*/
	public static final String STRING_UNION_NAME = "unionName";
	/**角色性别*/
	public static final String STRING_ROLE_GENDER = "roleGender";
	/**主角当前VIP等级*/
	public static final String STRING_ROLE_VIP_LEVEL = "roleVipLevel";
	/**角色名称*/
	public static final String STRING_ROLE_NAME = "roleName";
	/**角色的工会ID（如果有）*/
	public static final String STRING_ROLE_UNION_ID = "roleUnionId";
	/**角色工会职位等级名称（如果有）*/
	public static final String STRING_ROLE_UNION_TITLE_NAME = "roleUnionTitleName";
	/**角色工会职位等级ID（如果有）*/
	public static final String STRING_ROLE_UNION_TITLE_ID = "roleUnionTitleId";
	/**角色的职业名称*/
	public static final String STRING_ROLE_PROFESSION_NAME = "roleProfessionName";
	/**角色的职业ID*/
	public static final String STRING_ROLE_PROFESSION_ID = "roleProfessionId";
	/**角色创建时间，格式为String（整型）类型的毫秒（z）*/
	public static final String STRING_ROLE_CREATE_TIME = "roleCreateTime";
	/**订单来源*/
	public static final String INT_ORDER_FROM = "orderFrom";
	/**支付的金额*/
	public static final String INT_PAY_AMOUNT = "amount";
	/**渠道为腾讯时使用，普通账户支付 或 会员支付; 填写pay 或 vip_pay  参考登陆成功返回的data数据里的type*/
	public static final String STRING_PAY_YSDK_ACCOUNTTYPE = "ysdkAccountType";
	/**渠道为腾讯时使用，使用Open ID, 参考登陆成功返回的data数据里的openid*/
	public static final String STRING_PAY_YSDK_OPENID = "ysdkOpenId";
	/**渠道为腾讯时使用，使用token, 参考登陆成功返回的data数据里的openkey*/
	public static final String STRING_PAY_YSDK_TOKEN = "ysdkToken";
	/**渠道为腾讯时使用，使用pf, 参考登陆成功返回的data数据里的pf  */
	public static final String STRING_PAY_YSDK_PF = "ysdkPf";
	/**渠道为腾讯时使用，使用pfKey, 参考登陆成功返回的data数据里的pfkey*/
	public static final String STRING_PAY_YSDK_PFKEY = "ysdkPfKey";
	/**渠道为腾讯时使用，当前用户账户余额，单位为游戏币 无需计算为整数*/
	public static final String INT_PAY_YSDK_BLANCE = "ysdkBlance";
	/**渠道为腾讯时使用，当前用户账户余额对应的游戏币汇率。如10，表示1元可以兑换10Q币*/
	public static final String INT_PAY_YSDK_RATE = "ysdkRate";
	/**支付的产品，价格是多少*/
	public static final String INT_PRODUCT_UNIT_PRICE = "productUnitPrice";
	/**支付时，所购买产品的类型*/
	public static final String STRING_PAY_PRODUCT_TYPE = "payProductType";
	/**支付时，所购买产品的编号*/
	public static final String STRING_PAY_PRODUCT_ID = "payProductID";
	/**支付时，所购买产品的名字*/
	public static final String STRING_PAY_PRODUCT_NAME = "payProductName";
	/**支付时，所购买产品的描述*/
	public static final String STRING_PAY_PRODUCT_DESCRIBE = "payProductDescribe";
	/**一次购买多个时使用，指产品的数量，不填写默认为1*/
	public static final String INT_PRODUCT_COUNT = "productCount";
	/**游戏发货时传递的相关字段，该字段可在支付成功时CP将自定义信息随CP订单一起通知到支付回调地址*/
	public static final String STRING_PAY_CALLBACK_PARAMS = "payCallbackParams";
	/**游戏内部的订单ID，该字段为透传给服务器的订单号*/
	public static final String STRING_CP_ORDERID = "cpOrderId";
	/**当前用户的社交关系列表 - 数据类型 String，JSONArray类型字符串*/
	public static final String STRING_ROLE_FRIEND_LIST = "roleFriendList";
	/**当前用户的战力值 - 数据类型 String，整形*/
	public static final String STRING_ROLE_POWER_VALUE = "rolePowerValue";
	/**用订单号 或者 requestId 标识唯一订单*/
	public static final String STRING_FLY_ORDER_ID = "dsOrderId";
	/**用户支付成功后回调服务器的地址*/
	public static final String STRING_PAY_CALLBACK_URL = "payCallbackURL";
	/**打印ClientOrder中fly返回的ex*/
	public static final String STRING_PAY_CLIENT_ORDER_EX = "clientOrderEx";
	/**游戏币的面额*/
	public static final String STRING_GAME_MONEY = "gameMoney";
	/**退出游戏的原因:
	 * <p> EXIT_ACTIVITY_STOP：Activity被停止时退出游戏
	 * <p> EXIT_ACTIVITY_FINISH：Activity自身关闭时退出游戏
	 * <p> EXIT_ACTIVITY_NOT_DESTROY：Activity未被销毁时退出游戏
	 * <p> EXIT_ACTIVITY_TIMER_UP：Activity计时结束时退出游戏
	 * <p> 以上字段请用大写*/
	public static final String STRING_REASON = "reason";
	/**游戏服务器回调地址*/
	public static final String STRING_GAME_CALLBACK_URL = "gameCallBackUrl";
	/**支付成功时的提示信息（不是游戏回调）*/
	public static final String STRING_PAY_SUCC_MSG = "paySuccMsg";
	/**支付失败时的提示信息*/
	public static final String STRING_PAY_FAILED_MSG = "payFailedMsg";
}
