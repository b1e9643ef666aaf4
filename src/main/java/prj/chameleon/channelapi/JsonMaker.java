package prj.chameleon.channelapi;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonMaker {
	public static JSONObject makeLoginResponse(String uid, String name, String sessionID, String channel,
			boolean guest, String extra) {
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("name", name);
			json.put("session_id", sessionID);
			json.put("channel", channel);
			json.put("guest", guest);
			json.put("extra", extra);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
