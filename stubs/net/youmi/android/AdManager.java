package net.youmi.android;

import android.content.Context;

/**
 * Stand-in for the ad SDK's AdManager: the ad service is not rebuilt here. It takes the call that
 * BrowerActivity makes at start and shows no ads.
 */
public class AdManager {
	public static void init(Context context, String appId, String appSecret,
			int requestInterval, boolean testMode) {
	}
}
