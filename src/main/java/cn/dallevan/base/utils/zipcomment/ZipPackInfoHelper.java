/*
 * Finds the app's sub-channel ID and reads key/value properties packed into the APK's ZIP comment.
 * getSubChannelId tries several sources in order: the cache in PersistHelper, a media SDK method
 * found by reflection, an encrypted value saved in the package-named preferences, and finally the
 * package itself through Client.read and then the ZIP comment. Reading the package is allowed only
 * for certain first-level channel IDs from the meta-data. Encrypted IDs are Base64 text that
 * decode decrypts with AES.
 */
package cn.dallevan.base.utils.zipcomment;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.utils.AESUtil;
import cn.dallevan.base.utils.AppContextHelper;
import cn.dallevan.base.utils.ByteUtil;
import cn.dallevan.base.utils.PackageUtil;
import cn.dallevan.base.utils.StringUtil;
import cn.dallevan.base.utils.persist.PersistHelper;
import cn.dallevan.base.utils.persist.PersistKey;
import cn.dallevan.base.utils.pref.Prefs;
import cn.dallevan.base.utils.zipcomment.ZipCommentHelper.ZipShort;
import cn.dallevan.gpms.sdk.Client;
import cn.dallevan.gpms.sdk.Result;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.ProtocolException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public final class ZipPackInfoHelper {
	private static final String TAG="ZipPackInfoHelper";

	private static class PropertyKey{
		static final String CH="c";
	}
	
	private final static ZipShort protoHead = new ZipShort(0x4D98);
	private static final String KEY_C = "c";
	private static final String KEY_ET = "encryptType"; //加密方式

    /**
     * First-level channel IDs that may always read a sub-channel ID, each mapped to the value used
     * when the package carries none.
     */
    static final Map<String, String> DEFAULT_CHANNELID_MAP = new HashMap<String, String>();

	static{
		DEFAULT_CHANNELID_MAP.put("511314", "JY_2");
		DEFAULT_CHANNELID_MAP.put("998164", "DG_2");
		DEFAULT_CHANNELID_MAP.put("998233", "DG_2");
	}

	/**
	 * Allowed when the ID is in the map or the meta-data entry is exactly "true"; context is not
	 * used.
	 */
	private static boolean canReadSubChannelId(Context context, String channelId) {
		Object value=PackageUtil.getMetaValue("cn.dallevan.subChannelId.available");
		return DEFAULT_CHANNELID_MAP.containsKey(channelId) || (value != null && "true".equals(value.toString()));
	}

	private static class ZipPackInfoOut {
		Properties properties = new Properties();
		byte[] extendData;

		/**
		 * Layout: two header bytes equal to protoHead, two little-endian bytes giving the property
		 * length, that many bytes of Properties text, and any remaining bytes as extendData. For
		 * example, a 10-byte comment with length 4 leaves 8 bytes after the header, 6 after the
		 * length field, and 2 bytes of extendData.
		 */
		ZipPackInfoOut(byte[] comment) throws IOException {
			if (comment == null) {
				throw new IOException("data is null");
			}

			ByteBuffer in = ByteBuffer.wrap(comment);

			int headLen = protoHead.getBytes().length;
			byte[] bbhead = new byte[headLen];
			in.get(bbhead);

			ZipShort head = new ZipShort(bbhead);

			if (!protoHead.equals(head)) {
				throw new ProtocolException("unknow protocl ["+Arrays.toString(comment)+"]");
			}

			int surplusData2Header = comment.length - headLen;
			// At least three bytes must follow the header, so a length field with no property
			// bytes after it is rejected.
			if (surplusData2Header <= 2) {
				throw new IOException("data.length is less than 2");
			}

			byte[] bb = new byte[2];

			in.get(bb);
			surplusData2Header = surplusData2Header - 2;

			ZipShort propertyLen = new ZipShort(bb);
			if (surplusData2Header < propertyLen.getValue()) {
				throw new IOException("data.length is not right");
			}
			byte[] prop = new byte[propertyLen.getValue()];
			in.get(prop);
			properties.load(new ByteArrayInputStream(prop));

			surplusData2Header = surplusData2Header - propertyLen.getValue();

			if (surplusData2Header > 0) {
				extendData = new byte[surplusData2Header];
				in.get(extendData);
			}
		}

		@Override
		public String toString() {
			return "ZipPackInfoOut [properties=" + properties + ", extendData="
					+ Arrays.toString(extendData) + "]";
		}
	}

    public static String decode(String encoData, String specKey, String iv) {
        // Returns an empty string, never null, both when decryption throws and when it gives an
        // empty result; the key and IV are used as their default-charset bytes.
        byte[] dateDe = Base64.decode(encoData.getBytes(), Base64.DEFAULT);
        try {
            String fullChannelId = new String(AESUtil.getAESDecodeIV(specKey.getBytes(), iv.getBytes(), dateDe));
            if(StringUtil.isEmpty(fullChannelId)){
            	LogHelper.d(TAG, "the subChannelId decode error");
            	return "";
            }else {
                LogHelper.d(TAG, "the subChanneId is " + fullChannelId);
                return fullChannelId;
			}
        } catch (Exception e) {
            LogHelper.d(TAG, "the subChannelId decode error:" + e.getMessage());
            e.printStackTrace();
            return "";
        }
    }

    /**
	 * 获取媒体SDK二级渠道号
	 */
	private static String getMediaChannelId(Context context) {
		String mediaChannelId = "";
		try {
			Class<?> cls = Class.forName("com.torbenix.unisdk.ChannelHelper");
			Method getMediaChannelId = cls.getMethod("getMediaChannelId", Context.class);
			// Invoking with a null target calls the static method; any failure, including an
			// absent class, leaves the empty string.
			mediaChannelId = (String)getMediaChannelId.invoke(null, context);

		} catch (Exception e) {
			LogHelper.d(TAG, "优先获取媒体SDK渠道信息失败, " + e.getMessage());
		}

		return mediaChannelId;
	}


	public static synchronized String getSubChannelId(Context context) {
		String fullChannelId = "";
		String subChannelId = "";
		try {
			subChannelId = (String) PersistHelper.get(PersistKey.FT_SUB_CHANNEL_ID);
			// A cached empty string counts as a result, so a package that may not read a
			// sub-channel ID is examined only once per process; null means the ID has not been
			// resolved yet.
			if (subChannelId != null) {
				LogHelper.d(TAG, "读取缓存二级渠道号：" + subChannelId);
				return subChannelId;
			} else {
				// 优先获取媒体SDK渠道id
				String mediaChannelId = getMediaChannelId(context);
				if (!TextUtils.isEmpty(mediaChannelId)) {
					LogHelper.d(TAG, "读取媒体SDK二级渠道号: " + mediaChannelId);
					PersistHelper.put(PersistKey.FT_SUB_CHANNEL_ID, mediaChannelId);
					return mediaChannelId;
				}

				LogHelper.d(TAG, "读取媒体SDK二级渠道号为空");
				subChannelId = Prefs.get("smkldospdosldaaa", "");
				if(!StringUtil.isEmpty(subChannelId)){
					subChannelId = decode(subChannelId, "YOUR_AES_KEY","YOUR_AES_IV");
					PersistHelper.put(PersistKey.FT_SUB_CHANNEL_ID, subChannelId);
					LogHelper.d(TAG, "读取存储二级渠道号："+subChannelId);
					return subChannelId;
				}else {
					// The meta-data value is hex text that is turned into bytes, passed through
					// ByteUtil.reverseBit and read as a string.
					String firstChannelId = new String(ByteUtil.reverseBit(StringUtil.fromHexString(PackageUtil.getMetaValue("cn.dallevan.channelId").toString())));
					LogHelper.d(TAG,"读取游戏包本身一级渠道号："+firstChannelId);

					if(!canReadSubChannelId(context, firstChannelId)) {
						// Cached as empty so later calls stop at the cache; the value returned is
						// the empty preference result.
						PersistHelper.put(PersistKey.FT_SUB_CHANNEL_ID, "");
						return subChannelId;
					}

					subChannelId = read();

					if(StringUtil.isEmpty(subChannelId)){
						subChannelId = readCH(context.getPackageResourcePath());
					}

					if(StringUtil.isEmpty(subChannelId)){
						// For an allowed ID that is not in the map this is null, and putting null
						// removes the cache entry, so the next call searches again.
						subChannelId = DEFAULT_CHANNELID_MAP.get(firstChannelId);
						LogHelper.d(TAG,"读取不到游戏包本身二级渠道号 设置默认值："+subChannelId);
					}else {
						fullChannelId = subChannelId;
                        subChannelId = decode(fullChannelId, "YOUR_AES_KEY","YOUR_AES_IV");
						if(!StringUtil.isEmpty(subChannelId)) {
							// Only the encrypted text is saved, and only when it decrypts to a
							// non-empty ID.
							Prefs.put("smkldospdosldaaa",fullChannelId);
						}
						LogHelper.d(TAG,"读取游戏包本身二级渠道号："+subChannelId);
					}
					PersistHelper.put(PersistKey.FT_SUB_CHANNEL_ID, subChannelId);
					return subChannelId;
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
			// On any failure, such as a malformed ZIP comment, this returns what subChannelId held
			// at that point.
			return subChannelId;
		}
	}

	public static boolean setSubChannelId(Context context, final String subChannelId) {
		String message = null;
		if (StringUtil.isEmpty(subChannelId)) {
			message = "setSubChannelId failed, subChannelId=" + subChannelId;
		} else {
			// getSubChannelId may first cache an empty ID, which the put below then overwrites, so
			// a new ID is accepted only when none was found.
			String curSubChannelId = getSubChannelId(context);
			if (StringUtil.isEmpty(curSubChannelId)) {
				// can set
				PersistHelper.put(PersistKey.FT_SUB_CHANNEL_ID, subChannelId);
				return true;
			} else {
				message = String.format("setSubChannelId %s failed, Already has subChannelId=%s", subChannelId, curSubChannelId);
			}
		}

		LogHelper.w(TAG, message);

		return false;
	}

	public static String read() {
		String packagePath = AppContextHelper.appContext().getPackageResourcePath();
		return read(packagePath);
	}

	public static String read(String packagePath) {
		// Returns the value under key c from the Client result, which is null if the map lacks
		// that key, or an empty string on failure.
		Result sdkResult = Client.read(packagePath);
		if (sdkResult.isSuccess()) {
			Map<String, String> val = sdkResult.getResult().getVal();
			if(val != null){
				return val.get(KEY_C);
			}else{
				return "";
			}
		}
		return "";
	}

	public static String readCH(String packagePath) throws IOException {
		return readProperty(packagePath, KEY_C);
	}

	public static String readEncryptType(String packagePath) throws IOException {
		return readProperty(packagePath, KEY_ET);
	}

	public static String readProperty(String packagePath, String key) throws IOException {
		byte[] comment = ZipCommentHelper.readComment(packagePath);
        // A missing comment gives null instead of an exception, while a comment in another format
        // makes ZipPackInfoOut throw ProtocolException.
        if(comment==null){
            return null;
        }
		ZipPackInfoOut zipPackInfoOut = new ZipPackInfoOut(comment);

		for(Object keyt: zipPackInfoOut.properties.keySet()){
			LogHelper.d(TAG, "key:"+ keyt);
			LogHelper.d(TAG, "value:" + zipPackInfoOut.properties.getProperty(keyt.toString()));
		}

		return zipPackInfoOut.properties.getProperty(key);
	}

}
