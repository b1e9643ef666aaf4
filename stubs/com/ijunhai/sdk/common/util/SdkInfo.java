// Replacement for the common utilities' game settings, read from channel_config.json on the class path.
package com.ijunhai.sdk.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkInfo {
	private static SdkInfo instance;
	private final JSONObject config;

	private SdkInfo() {
		try (InputStream in = SdkInfo.class.getClassLoader().getResourceAsStream("channel_config.json")) {
			config = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} catch (IOException | JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public static synchronized SdkInfo getInstance() {
		if (instance == null) {
			instance = new SdkInfo();
		}
		return instance;
	}

	public String getGameId() {
		return config.optString("GAME_ID");
	}

	public String getPaySign() {
		return config.optString("PAY_SIGN");
	}

	String getExtraInfoUrl() {
		return config.optString("EXTRA_INFO_URL");
	}
}
