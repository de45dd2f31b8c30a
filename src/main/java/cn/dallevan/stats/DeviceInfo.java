/*
 * Collects device and app descriptors for stats reporting in two string maps. A static initializer
 * fills one map once, when the class loads, with build fields, phone identifiers, screen and GL
 * values, app version and locale data. collectRuntimeInfo builds a fresh map on each call with the
 * time, network, memory and storage figures, plus values read from preferences and persisted SDK
 * data such as channel, game and role ids. In both, an exception stops filling at that point and
 * is logged, leaving a partial map.
 */
package cn.dallevan.stats;

import android.os.Build;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.role.RoleInfo;
import cn.dallevan.base.utils.AppContextHelper;
import cn.dallevan.base.utils.NetworkUtil;
import cn.dallevan.base.utils.persist.PersistHelper;
import cn.dallevan.base.utils.pref.Prefs;
import cn.dallevan.ut.device.UTDevice;
import cn.dallevan.utils.AppVersionInfo;
import cn.dallevan.utils.DeviceInfoUtils;
import cn.dallevan.utils.MemoryUtil;
import cn.dallevan.utils.PhoneInfoUtils;
import cn.dallevan.utils.StorageUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class DeviceInfo {

  /**
   * Filled once by the static initializer; it holds 24 keys when no step throws.
   */
  private static final Map<String, String> deviceInfo = new HashMap<>(30);

  static {
    // Runs on first use of the class; an exception from any step skips every later key.
    try {
      // Build
      deviceInfo.put("os", "Android");
      deviceInfo.put("osver", Build.VERSION.RELEASE);
      // Numbers are stored as strings by concatenation with an empty string; for example, SDK_INT
      // 30 becomes "30".
      deviceInfo.put("api", Build.VERSION.SDK_INT + "");
      deviceInfo.put("model", Build.MODEL);
      deviceInfo.put("manufacturer", Build.MANUFACTURER);
      deviceInfo.put("product", Build.PRODUCT);
      deviceInfo.put("device", Build.DEVICE);
      deviceInfo.put("display", Build.DISPLAY);
      deviceInfo.put("brand", Build.BRAND);
      deviceInfo.put("abi", Build.CPU_ABI);
      deviceInfo.put("abi2", Build.CPU_ABI2);
      // Phone
      deviceInfo.put("imei", PhoneInfoUtils.getDeviceId(AppContextHelper.appContext()));
      deviceInfo.put("imsi", PhoneInfoUtils.getSubscriberId(AppContextHelper.appContext()));
      // DeviceInfo
      deviceInfo.put("screen", DeviceInfoUtils.getScreenResolution(AppContextHelper.appContext()));
      deviceInfo.put("dpi", DeviceInfoUtils.getScreenDensity(AppContextHelper.appContext()) + "");
      deviceInfo.put("opengl", DeviceInfoUtils.getOpenGlEsVersion(AppContextHelper.appContext()) + "");
      deviceInfo.put("targetSdkVersion", String.valueOf(DeviceInfoUtils.getTargetSdkVersion(AppContextHelper.appContext())));

      deviceInfo.put("utdid", UTDevice.getUtdid(AppContextHelper.appContext()));

      deviceInfo.put("versionName", AppVersionInfo.getVersionName());
      deviceInfo.put("versionCode", Integer.toString(AppVersionInfo.getVersionCode()));

      // Short display name of the default time zone, for standard time.
      deviceInfo.put("timezone", TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));
      // The language's display name in the default locale, not a language code.
      deviceInfo.put("language", Locale.getDefault().getDisplayLanguage());
      deviceInfo.put("country", AppContextHelper.appContext().getResources().getConfiguration().locale.getCountry());
      // The stored boolean preference as "true" or "false", with false as the default.
      deviceInfo.put("ismockchannel", String.valueOf(Prefs.get("prefs_key_is_from_mock_channel", false)));
    } catch (Exception e) {
      LogHelper.w(e.getMessage());
    }
  }

  /**
   * Returns the shared map itself, so a change made by one caller is seen by every later caller.
   */
  public static final Map<String, String> getDeviceInfo() {
    return deviceInfo;
  }

  /**
   * Builds a new map on each call, so the caller may change it freely.
   */
  public static final Map<String, String> collectRuntimeInfo() {

    Map<String, String> map = new HashMap<>(20);
    try {

      /* 基础信息采集begin */
      map.put("time", String.valueOf(System.currentTimeMillis()));

      map.put("net", NetworkUtil.getNetworkType().getName());

      // Constant zero.
      map.put("cpu_rate", "0");

      map.put("ram_free", MemoryUtil.getAvailableRam(AppContextHelper.appContext()));

      map.put("inmem", StorageUtil.formatStorage(StorageUtil.getInternalStorage(AppContextHelper.appContext())));

      // Concatenation stores the card state in its string form.
      map.put("sdcard", "" + StorageUtil.getSdCardState());

      map.put("exmem", StorageUtil.formatStorage(StorageUtil.getExternalStorage(AppContextHelper.appContext())));
      /* 基础信息采集end */

      map.put("si", Prefs.RESERVERD.get("cn.dallevan.pref.si", ""));
      map.put("accountId", Prefs.OF_VER.get("cn.dallevan.pref.account_id", ""));
      map.put("subchannelid", PersistHelper.get("ft_sub_channel_id", "").toString());

      map.put("gameid", PersistHelper.get("ft_game_id", 0).toString());
      map.put("channelid", String.valueOf(PersistHelper.get("ft_channel_id", "")));
      map.put("channelBrand", String.valueOf(PersistHelper.get("ft_channel_brand", "")));
      map.put("ftVerName", Prefs.OF_VER.get("cn.dallevan.pref.cver", ""));
      map.put("gameVerName", PersistHelper.get("ft_game_ver_name", ""));
      map.put("channelVerName", PersistHelper.get("ft_channel_ver", ""));

      String roleId = null;
      String serverId = null;

      // Without persisted role data, roleId and serverId are put as null values, which HashMap
      // allows.
      RoleInfo roleInfo = PersistHelper.get("ft_role_data", null);

      if (roleInfo != null) {
        serverId = roleInfo.getZoneId();
        roleId = roleInfo.getRoleId();
      }

      map.put("roleId", roleId);
      map.put("serverId", serverId);
    } catch (Exception e) {
      LogHelper.w(e.getMessage());
    }
    return map;
  }
}
