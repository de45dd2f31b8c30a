/*
 * Holds the constant vocabulary of the share module: package names of the target apps, platform
 * identifiers, error codes, result states, and the JSON field names that
 * RtShareInfo.fromJSONObject reads. The constants sit in nested interfaces, an annotation type and
 * final holder classes with private constructors, so none of these types is meant to be
 * instantiated.
 */
package com.torbenix.unisdk.umeng.base;

public final class ModuleShareDef {
	private ModuleShareDef(){}

    public interface PlatformPkgName {
        String WECHAT_PACKAGENAME = "com.tencent.mm";
        String QQ_PACKAGENAME = "com.tencent.mobileqq";
        String SINA_PACKAGENAME = "com.sina.weibo";
    }

	/**
	 * An annotation type used only as a holder of string constants. Like an interface, its fields
	 * are implicitly public static final.
	 */
	public @interface SharePlatForms {
	    //微信
	    String WECHAT = "wechat_share_messenger";
	    //微信朋友圈
	    String WECHAT_CIRCLE = "wechat_share_timeline";
	    //QQ
	    String QQ = "qq_share_messenger";
	    //QQ空间
	    String QZONE = "qq_share_qzone";
	    //新浪微博
	    String SINA_WEIBO = "sina_share_weibo";
	    //自定义
	    String CUSTOM = "custom";
	    //未知
	    String UNKNOWN = "unknown";
	    //复制链接
		String COPY_LINK = "fzlj";
		//更多
		String MORE = "more";
	}

	/**
	 * The codes run from 10001 to 10006 and are kept apart from the Result values 0 to 2.
	 */
	public interface ErrCode {
	    //分享的内容有误
	    int ERR_SHARE_INFO_INVALID = 10001;
	    //Activtity为空
	    int ERR_ACTIVITY_IS_NULL = 10002;
	    //平台已禁用
	    int ERR_SHARE_PLATFORM_IS_FORBIDDEN = 10003;
	    //平台不支持分享
	    int ERR_SHARE_PLATFORM_IS_NOT_SUPPORT = 10004;
	    //平台没有安装
		int ERR_SHARE_PLATFORM_IS_NOT_INSTALLED = 10005;
	    //分享失败
	    int ERR_SHARE_FAILED = 10006;
    }

	//结果
	public static final class Result {
		public static final int SUCCESS = 0;
		public static final int ERROR = 1;
		public static final int CANCELED = 2;

		private Result(){}
	}

	//所需要的json字段
	public static final class Key {
		public static final String KEY_MESSAGE = "message";
		public static final String KEY_TITLE = "title";
		public static final String KEY_CONTENT_URL = "content_url";
		public static final String KEY_EXT_PARAMS = "ext";
		public static final String KEY_MEDIA = "media";
		public static final String KEY_MEDIA_TYPE = "type";
		/**
		 * KEY_MEDIA_DATA and KEY_EXTRA_DATA both map to "data". In parseShareMedia, "data" holds a
		 * URL string for image_url entries, or an object with index and length for image_chunk
		 * entries.
		 */
		public static final String KEY_MEDIA_DATA = "data";
		public static final String KEY_INDEX = "index";
		public static final String KEY_LENGTH = "length";
		public static final String KEY_EXTRA_DATA = "data";

		public static final String MEDIA_TYPE_IMAGE_DATA = "image_data";
		/**
		 * parseShareMedia acts only on image_url and image_chunk. Any other type yields an Image
		 * with no fields set.
		 */
		public static final String MEDIA_TYPE_IMAGE_URL = "image_url";
		public static final String MEDIA_TYPE_IMAGE_CHUNK = "image_chunk";

        public static final String PLATFORM_INFO = "platform_info";

        //仅分享图片；忽略传入的标题和URL等其他扩展数据
		public static final String ONLY_MEDIA = "only_media";

		private Key(){}
	}
}
