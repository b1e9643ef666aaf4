// Replacement for the common utilities' form encoding.
package com.ijunhai.sdk.common.util;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.json.JSONObject;

public class PostParamUtil {
	/** The map as JSON text, URL-encoded in UTF-8. */
	public static String mapJsonURLEncodeString(HashMap<String, Object> map) {
		return URLEncoder.encode(new JSONObject(map).toString(), StandardCharsets.UTF_8);
	}
}
