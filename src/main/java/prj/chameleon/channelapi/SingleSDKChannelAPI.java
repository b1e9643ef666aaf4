package prj.chameleon.channelapi;

import android.app.Activity;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class SingleSDKChannelAPI {

	public static class ChannelConfig {
		public String cpID;
		public String channelGameID;
		public boolean landscape;
	}

	/** The base of a plug-in for a channel with one SDK. */
	public abstract static class SingleSDK {
		protected UserInfo userInfo;
		protected String mChannelId;
		protected String mGameChannelId;
		protected IAccountActionListener accountActionListener;
		protected ChannelConfig config = new ChannelConfig();

		protected JSONObject getConfigJson() throws IOException, JSONException {
			try (InputStream in = SingleSDK.class.getClassLoader().getResourceAsStream("channel_config.json")) {
				return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
		}

		public void initCfg() {
			try {
				JSONObject configJson = getConfigJson();
				mChannelId = configJson.getString("CHANNEL_ID");
				mGameChannelId = configJson.getString("GAME_CHANNEL_ID");
				config.landscape = configJson.getBoolean("LANDSCAPE");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/** Takes the game server's answer to the login check; true when it passed. */
		public boolean onLoginRsp(String loginRsp) {
			try {
				JSONObject object = new JSONObject(loginRsp);
				if (object.getInt("code") != 0) {
					return false;
				}
				JSONObject loginInfo = object.getJSONObject("loginInfo");
				if (userInfo == null) {
					userInfo = new UserInfo();
				}
				userInfo.uid = loginInfo.getString("uid");
				userInfo.name = loginInfo.getString("name");
				return true;
			} catch (JSONException e) {
				return false;
			}
		}

		public abstract void init(Activity activity, boolean isDebug, IDispatcherCb cb);

		public abstract void login(Activity activity, IDispatcherCb cb, IAccountActionListener accountActionListener);

		public abstract void logout(Activity activity, IDispatcherCb cb);

		public abstract void charge(Activity activity, String orderId, String roleId, String roleName, String serverId,
				String currencyName, String payInfo, int rate, int realPayMoney, boolean allowUserChange,
				String notifyUrl, IDispatcherCb cb);

		public abstract void buy(Activity activity, String orderId, String roleId, String roleName, String serverId,
				String productName, String productID, String payInfo, int productCount, int realPayMoney,
				String notifyUrl, IDispatcherCb cb);

		public abstract void exit(Activity activity, IDispatcherCb cb);

		public void uploadUserData(Activity activity, JSONObject data) {
		}

		public void onCreate(Activity activity) {
		}
	}
}
