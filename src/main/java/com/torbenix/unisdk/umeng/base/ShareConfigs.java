/*
 * Supplies default share settings: a fixed ordered set of platforms offered by default, given
 * either as raw identifiers or wrapped as SharePlatform objects, plus a prefilled RtShareInfo used
 * as a template.
 */
package com.torbenix.unisdk.umeng.base;

import java.util.ArrayList;

public final class ShareConfigs {
	private static final String[] DEFAULT_SHARE_PLATFORMS = new String[]{
			ModuleShareDef.SharePlatForms.WECHAT,
			ModuleShareDef.SharePlatForms.WECHAT_CIRCLE,
			ModuleShareDef.SharePlatForms.QQ,
			ModuleShareDef.SharePlatForms.QZONE,
			ModuleShareDef.SharePlatForms.MORE
	};

	private ShareConfigs(){}

	/**
	 * Creates a new list and new SharePlatform objects on each call, in the array's order.
	 */
	static ArrayList<SharePlatform> getDefaultSharePlatformList() {
		final ArrayList<SharePlatform> platforms = new ArrayList<>();
		for (String platformName : DEFAULT_SHARE_PLATFORMS) {
			platforms.add(new SharePlatform(platformName));
		}
		return platforms;
	}

	/**
	 * Returns the static array itself, so writing into it changes the defaults that
	 * getDefaultSharePlatformList builds from.
	 */
	public static String[] getDefaultSharePlatforms() {
		return DEFAULT_SHARE_PLATFORMS;
	}

	public static RtShareInfo getShareTemplate() {
		// Each call makes a new instance, which also takes the next sequence number.
		RtShareInfo shareInfo = new RtShareInfo();
		shareInfo.setTitle("来星游，看神点评，享好游戏~");
		shareInfo.setSummary("在星游，发现一众好游戏");
		shareInfo.setUrl("http://www.games.example/download/");
		return shareInfo;
	}

}
