// Replacement for the common utilities' server addresses, from channel_config.json.
package com.ijunhai.sdk.common.util;

public class UrlInfo {
	public static String getExtraInfoUrl() {
		return SdkInfo.getInstance().getExtraInfoUrl();
	}
}
