/*
 * Adapts the UC game SDK to the channel dispatcher interface: init, login, logout, pay and exit
 * each store the caller's IDispatcherCb in a field and start the matching SDK call. The SDK later
 * answers through the annotated handlers of eventReceiver, which complete and sometimes clear that
 * stored callback. Payment takes two steps: buy records role and notify data in fields, then
 * getExtraInfo posts a signed order to the server for a pay signature and only after that opens
 * the SDK pay screen. accountId comes from onLoginRsp and grade from uploadUserData, so the pay
 * request carries null or 0 until those have run. initCfg must fill the config IDs before init
 * parses them.
 */
package prj.chameleon.uc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;
import cn.uc.gamesdk.exception.AliLackActivityException;
import cn.uc.gamesdk.exception.AliNotInitException;
import cn.uc.gamesdk.open.GameParamInfo;
import cn.uc.gamesdk.open.OrderInfo;
import cn.uc.gamesdk.open.UCLogLevel;
import cn.uc.gamesdk.open.UCOrientation;
import cn.uc.gamesdk.param.SDKParams;

import com.ijunhai.sdk.common.util.Log;
import com.ijunhai.sdk.common.util.PostParamUtil;
import com.ijunhai.sdk.common.util.SdkInfo;
import com.ijunhai.sdk.common.util.Security;
import com.ijunhai.sdk.common.util.TimeUtil;
import com.ijunhai.sdk.common.util.UrlInfo;

import cz.msebera.android.httpclient.Header;

import java.math.BigDecimal;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import prj.chameleon.channelapi.AsyncHttpClientInstance;
import prj.chameleon.channelapi.IAccountActionListener;
import prj.chameleon.channelapi.IDispatcherCb;
import prj.chameleon.channelapi.JsonMaker;
import prj.chameleon.channelapi.SingleSDKChannelAPI;
import prj.chameleon.channelapi.UserInfo;

public  class UcChannelAPI extends SingleSDKChannelAPI.SingleSDK {

	/**
	 * Each callback holds the caller of the latest matching request; a second request before the
	 * SDK answers overwrites it, and the earlier caller is never answered.
	 */
	private IDispatcherCb initCb;
	private IDispatcherCb loginCb;
	private IDispatcherCb logoutCb;
	private IDispatcherCb payCb;
	private IDispatcherCb exitCb;
	/**
	 * Role level from the last successful uploadUserData, 0 before any; sent in extra_info as a
	 * number and to the SDK pay call as a string.
	 */
	private long grade;
	/**
	 * Set by buy but read again when getExtraInfo's HTTP response arrives, so a second buy before
	 * that response changes the values the first payment is opened with.
	 */
	private String payServerId;
	private String payRoleId;
	private String payRoleName;
	private String payNotifyUrl;
	private String paySignType;
	/**
	 * The UC uid that onLoginRsp takes from loginInfo.uid; stays null if that response never came
	 * or could not be parsed.
	 */
	private String accountId;
	/**
	 * Data string of the launching intent, passed to initSdk as pullup_info; null when the
	 * activity was started without data.
	 */
	private String pullupInfo;

    private SDKEventReceiver eventReceiver = new SDKEventReceiver() {
        @Subscribe(event = 1)
		private void onInitSucc() {
			Log.d("初始化成功");
			initCb.onFinished(0, null);
		}

		@Subscribe(event = 2)
		private void onInitFailed(String desc) {
			Log.d("初始化失败 : " + desc);
			initCb.onFinished(8, null);
		}

		@Subscribe(event = 4)
		private void onLoginSucc(String sid) {
			Log.d("登录成功");
			userInfo = new UserInfo();
            userInfo.uid ="uid";
            userInfo.name="name";
			userInfo.sessionID = sid;
			JSONObject jsonObject = JsonMaker.makeLoginResponse(userInfo.uid, userInfo.name, userInfo.sessionID, mGameChannelId, false, "");
			Log.d("uc login success, userInfo: " + userInfo);
			loginCb.onFinished(0, jsonObject);
		}

		@Subscribe(event = 5)
		private void onLoginFailed(String desc) {
			Log.d("登录失败" + desc);
			loginCb.onFinished(4, null);
		}

		@Subscribe(event = 7)
		private void onCreateOrderSucc(OrderInfo orderInfo) {
			// When orderInfo is null, payCb is answered when the pay screen closes (event 8).
			if (orderInfo != null) {
				// 此处为订单生成回调，客户端无支付成功回调，订单是否成功以服务端回调为准
				Log.d("此处为订单生成回调，客户端无支付成功回调，订单是否成功以服务端回调为准");
				// Clearing payCb here stops the later pay-screen exit (event 8) from also
				// answering 11 for an order that was created.
				payCb.onFinished(0, null);
				payCb = null;
			}
		}

		@Subscribe(event = 8)
		private void onPayUserExit(OrderInfo orderInfo) {
			Log.d("支付界面退出");
			// Closed without an order: the game still gets a pay result.
			if (payCb != null) {
				payCb.onFinished(11, null);
			}
		}

		@Subscribe(event = 13)
		private void on_logout_succ() {
			Log.d("注销成功");
			// logoutCb answers one logout() call. A logout in UC's own menu goes to accountActionListener.
			if(logoutCb!=null){
				logoutCb.onFinished(22, null);
				logoutCb = null;
			}
			else {
				if(accountActionListener != null){
					accountActionListener.onAccountLogout();
				}
			}
		}

		@Subscribe(event = 14)
		private void ON_LOGOUT_FAILED() {
			Log.d("注销失败");
			if(logoutCb!=null){
				logoutCb.onFinished(23, null);
				logoutCb = null;
			}
		}

		@Subscribe(event = 15)
		private void ON_EXIT_SUCC() {
			Log.d("退出成功");
			try {
                // Both exit outcomes answer 25; the caller tells them apart by content, 32 for
                // leaving and 33 for staying in the game.
                JSONObject cbJSon = new JSONObject();
                cbJSon.put("msg", "退出游戏");
                cbJSon.put("content", 32);
                cbJSon.put("extra", "");
                exitCb.onFinished(25, cbJSon);
            }catch (JSONException e) {
                e.printStackTrace();
            }
		}

		@Subscribe(event = 16)
		private void ON_EXIT_CANCELED() {
			Log.d("取消退出，选择继续游戏");
            try {
                JSONObject cbJSon = new JSONObject();
                cbJSon.put("msg", "继续游戏");
                cbJSon.put("content", 33);
                cbJSon.put("extra", "");
                exitCb.onFinished(25, cbJSon);
            }catch (JSONException e) {
                e.printStackTrace();
            }
		}
	};

	@Override
	public void initCfg()
	{
		// A missing CPID or CHANNEL_GAME_ID is only logged here, so the failure shows up later in
		// init's parseInt.
		super.initCfg();
		try {
			JSONObject configJson = getConfigJson();
			config.cpID = configJson.getString("CPID");
			config.channelGameID = configJson.getString("CHANNEL_GAME_ID");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.e("uc initcfg exception, error: " + e.getMessage() );
		}
	}

	@Override
	public void init(Activity activity, boolean isDebug, IDispatcherCb cb) {
		Log.i("uc init");
		Intent intent = activity.getIntent();
		pullupInfo = intent.getDataString();
        Log.d("pullupInfo ="+pullupInfo);
		initCb = cb;
		GameParamInfo gpi = new GameParamInfo();
		// Both IDs must be decimal integer strings. A NumberFormatException is not caught and
		// leaves init with initCb set but never called.
		gpi.setCpId(Integer.parseInt(config.cpID));
		gpi.setGameId(Integer.parseInt(config.channelGameID));
		gpi.setEnablePayHistory(true);
		gpi.setEnableUserChange(false);

		if(config.landscape)
		{
			gpi.setOrientation(UCOrientation.LANDSCAPE);
		}
		else
		{
			gpi.setOrientation(UCOrientation.PORTRAIT);

		}

		SDKParams sdkParams = new SDKParams();
		sdkParams.put("logLevel", UCLogLevel.DEBUG);
		sdkParams.put("debugMode", false);
		sdkParams.put("gameParams", gpi);
		sdkParams.put("pullup_info", pullupInfo);
		try {
			// The init result arrives later through event 1 or 2; only a missing activity is
			// answered at once, with 4.
			UCGameSdk.defaultSdk().initSdk(activity, sdkParams);
			UCGameSdk.defaultSdk().registerSDKEventReceiver(eventReceiver);
		} catch (AliLackActivityException e) {
			e.printStackTrace();
			Log.e("uc init error: " + e.getMessage() );
			cb.onFinished(4, null);
		}
	}

	@Override
	public void login(Activity activity, IDispatcherCb cb, IAccountActionListener accountActionListener) {
		Log.i("uc login");
		loginCb = cb;
		// Stored before the SDK call so that a logout started from the SDK's own menu, which
		// arrives as event 13 with no logoutCb, still reaches the game.
		this.accountActionListener = accountActionListener;
		try {
			// Success and failure arrive as events 4 and 5; either exception thrown here answers 4
			// at once.
			UCGameSdk.defaultSdk().login(activity, null);
		} catch (AliLackActivityException e) {
			e.printStackTrace();
			Log.i("uc login fail");
			loginCb.onFinished(4, null);
		} catch (AliNotInitException e) {
			e.printStackTrace();
			Log.i("uc login fail");
			loginCb.onFinished(4, null);
		}
	}

    @Override
	public boolean onLoginRsp(String loginRsp)
	{
		Log.d("uc loginRsp >>>>>>"+loginRsp);
        try {
            // A malformed response is only logged and leaves accountId unchanged, and the base
            // handling still runs on the same string.
            JSONObject object = new JSONObject(loginRsp);
            accountId = object.getJSONObject("loginInfo").getString("uid");
            Log.d("accountId = "+accountId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.onLoginRsp(loginRsp);
	}

	@Override
	public void logout(Activity activity, IDispatcherCb cb) {
		Log.i("uc logout");
		logoutCb = cb;
		try {
			UCGameSdk.defaultSdk().logout(activity, null);
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("uc logout fail");
			// Cleared before answering 23, so a later event 13 or 14 cannot answer the same caller
			// a second time.
			logoutCb = null;
			cb.onFinished(23, null);
		}
	}

	@Override
	public void charge(Activity activity, String orderId, String roleId, String roleName, String serverId,
			String currencyName, String payInfo, int rate, int realPayMoney, boolean allowUserChange, String notifyUrl,
			IDispatcherCb cb) {

		// currencyName serves as both product name and product ID with a count of 1; rate and
		// allowUserChange are not used.
		buy(activity, orderId, roleId, roleName, serverId, currencyName, currencyName, payInfo, 1, realPayMoney, notifyUrl, cb);
	}

	@Override
	public void buy(Activity activity, String orderId, String roleId, String roleName, String serverId,
			String productName, String productID, String payInfo, int productCount, int realPayMoney, String notifyUrl,
			IDispatcherCb cb) {
		Log.i("uc buy");
        payCb = cb;
        // An empty server ID is sent as "0"; a null one throws here before any request starts.
        payServerId = serverId.isEmpty()?"0":serverId;
        payRoleId = roleId;
        payRoleName = roleName;
        payNotifyUrl = notifyUrl;
        paySignType = "MD5";
        // cb is passed on as well as kept in payCb: failures on the HTTP path answer through cb,
        // while the SDK pay events answer through payCb.
        getExtraInfo(activity,realPayMoney,orderId,productName,cb);
	}
	private void getExtraInfo(final Activity activity,final int realPayMoney, final String orderId, final String productName,final IDispatcherCb cb){
		// Indeterminate and not cancelable, so the dialog blocks input until one of the response
		// handlers dismisses it.
		final ProgressDialog progressDialog = ProgressDialog.show(activity, null, "请稍候……", true, false);
		String time = String.valueOf(TimeUtil.unixTime());
		// Keys are joined in alphabetical order as key=value pairs and hashed with MD5. The single
		// time value is used both here and as the posted time parameter, so the signed and sent
		// timestamps match.
		String signature = "channel_id=" + mChannelId + "&game_channel_id=" + mGameChannelId + "&game_id=" + SdkInfo.getInstance().getGameId() + "&order_sn=" + orderId + "&pay_sign=" + SdkInfo.getInstance().getPaySign() + "&time=" + time;
		String sign = Security.generateMD5String(signature);
		// Holds the same values that onSuccess later passes to the SDK pay call, so the server
		// signs what the SDK receives.
		HashMap<String, Object> product_extra_info = new HashMap<>();
		product_extra_info.put("roleId",payRoleId);
		product_extra_info.put("roleName",payRoleName);
		product_extra_info.put("grade", grade);
		product_extra_info.put("callbackInfo",orderId);
		// realPayMoney is in cents: 1050 gives an amount of "10.50". The pay call at the amount
		// parameter below must use the same figure, or the server-signed data and the SDK request
		// will disagree.
		product_extra_info.put("amount", BigDecimal.valueOf(realPayMoney, 2).toString());
		product_extra_info.put("serverId",payServerId);
		product_extra_info.put("notifyUrl", payNotifyUrl);
		product_extra_info.put("cpOrderId",orderId);
		product_extra_info.put("accountId",accountId);
		product_extra_info.put("signType", paySignType);
		RequestParams params = new RequestParams();
		params.put("game_id", SdkInfo.getInstance().getGameId());
		params.put("channel_id", mChannelId);
		params.put("game_channel_id", mGameChannelId);
		params.put("order_sn", orderId);
		params.put("time", time);
		params.put("extra_info", PostParamUtil.mapJsonURLEncodeString(product_extra_info));
		params.put("sign", sign);
		Log.d("params:\n" + params);
		// Each response path dismisses the dialog, then either opens the SDK pay screen or answers
		// cb with 11.
		AsyncHttpClientInstance.post(UrlInfo.getExtraInfoUrl(), params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				progressDialog.dismiss();

				try {
					int ret = response.getInt("ret");
					// Only ret == 1 continues to the SDK pay screen. If content.sign is missing,
					// or pay throws, the catch below answers 11.
					if (ret != 1) {
						Log.e("getExtraInfo fail. response json=" + response);
						cb.onFinished(11, null);
					} else {
						Log.e("getExtraInfo success. response json=" + response);
						// The server's signature is passed to the SDK unchanged, and every other
						// pay field is rebuilt from the same inputs that went into extra_info.
						String sign = response.getJSONObject("content").getString("sign");
						SDKParams sdkParams = new SDKParams();
						sdkParams.put("callbackInfo", orderId);
						sdkParams.put("serverId", payServerId);
						sdkParams.put("roleId", payRoleId);
						sdkParams.put("roleName", payRoleName);
						sdkParams.put("grade", String.valueOf(grade));
						sdkParams.put("notifyUrl", payNotifyUrl);
						sdkParams.put("amount", BigDecimal.valueOf(realPayMoney, 2).toString());
						sdkParams.put("cpOrderId", orderId);
						sdkParams.put("accountId", accountId);
						sdkParams.put("signType", paySignType);
						sdkParams.put("sign", sign);

						// From here the outcome comes through events 7 and 8 to payCb, not through
						// cb.
						UCGameSdk.defaultSdk().pay(activity, sdkParams);
					}
				} catch (Exception e) {
					e.printStackTrace();
					cb.onFinished(11, null);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				progressDialog.dismiss();
				Log.e("getExtraInfo fail. response String=" + responseString + "\nthrowable=" + throwable.getMessage());
				cb.onFinished(11, null);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// No body, or a JSON one: the server is unreachable or answered an HTTP error.
				onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
			}
		});
	}

	@Override
	public void exit(Activity activity, IDispatcherCb cb) {
		Log.d("exit activity ="+activity);
		Log.i("uc exit");
		// The exit result arrives as event 15 or 16; an exception thrown here answers 26 at once.
		exitCb = cb;
		try {
			UCGameSdk.defaultSdk().exit(activity, null);
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("uc exit fail");
			cb.onFinished(26, null);
		}
	}

	@Override
	public void uploadUserData(Activity context, JSONObject data) {
		super.uploadUserData(context, data);
		try {
			Log.d("UC uploadUserData: " + data.toString());
			SDKParams params = new SDKParams();

			// roleLevel must be a numeric string. Otherwise the catch below logs the error and
			// grade keeps its old value for later payments.
			grade = Long.parseLong(data.getString("roleLevel"));

			params.put("roleId", data.getString("roleID"));
			params.put("roleName", data.getString("roleName"));
			params.put("roleLevel", grade);
			params.put("roleCTime",data.getLong("role_create_time"));

			params.put("zoneId", data.getString("serverID"));
			params.put("zoneName", data.getString("serverName"));

			// Every key is read before the action test, so one missing key ends the method in the
			// catch even for actions that would not be reported.
			int action = data.getInt("action");

			// only actions 1 and 3 are reported to the UC SDK
			switch (action) {
				case 1:
				case 3:
					Log.d("uc extraData: " + params.toString());
					UCGameSdk.defaultSdk().submitRoleData(context, params);
					break;
				default:
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("UC uploadUserData, error: " + e.getMessage() );
		}
	}

	
    @Override
    public void onCreate(Activity activity)
    {
		Log.d("onCreate activity ="+activity);
        super.onCreate(activity);
        Intent intent = activity.getIntent();
        // The flag is only logged; the base onCreate has already run either way.
        if((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            Log.d("onCreate with flag FLAG_ACTIVITY_BROUGHT_TO_FRONT");
        }
    }
}
