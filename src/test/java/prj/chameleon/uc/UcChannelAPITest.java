package prj.chameleon.uc;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cn.uc.gamesdk.UCGameSdk;

import com.sun.net.httpserver.HttpServer;

import gameserver.ExtraInfoServer;

import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import prj.chameleon.uc.GameExample.Answer;

@RunWith(RobolectricTestRunner.class)
public class UcChannelAPITest {
	private static final String LOGIN_RSP = "{\"code\":0,\"loginInfo\":{\"uid\":\"10086\",\"name\":\"player\"}}";

	private HttpServer server;
	private Activity activity;
	private UcChannelAPI api;
	private Answer started;

	@Before
	public void setUp() throws Exception {
		server = ExtraInfoServer.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		api = new UcChannelAPI();
		api.initCfg();
		started = new Answer("init");
		api.init(activity, false, started);
		started.await();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private Answer login(Runnable onLogout) throws InterruptedException {
		Answer answer = new Answer("login");
		api.login(activity, answer, onLogout::run);
		return answer.await();
	}

	private Answer charge(String serverId, int realPayMoney) throws InterruptedException {
		Answer answer = new Answer("charge");
		api.charge(activity, "order-1", "r1", "hero", serverId, "gold", "", 10, realPayMoney, false,
				"http://127.0.0.1/notify", answer);
		return answer.await();
	}

	private static JSONObject role(int action, String roleLevel) throws Exception {
		return new JSONObject().put("action", action).put("roleID", "r1").put("roleName", "hero")
				.put("roleLevel", roleLevel).put("role_create_time", 1700000000L).put("serverID", "1")
				.put("serverName", "s1");
	}

	/** What reached UC's pay and submitRoleData. */
	private static String ucLog() {
		return ShadowLog.getLogsForTag("UCGameSdk").stream().map(item -> item.msg).collect(Collectors.joining("\n"));
	}

	@Test
	public void initCfgSettingsReachTheLoginJson() throws Exception {
		assertEquals("10001", login(() -> { }).data.getString("channel"));
	}

	@Test
	public void onCreateNotesBroughtToFront() {
		Activity front = Robolectric.buildActivity(Activity.class,
				new Intent().addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)).setup().get();
		api.onCreate(front);
		assertTrue(ShadowLog.getLogsForTag("channel").stream()
				.anyMatch(item -> item.msg.contains("FLAG_ACTIVITY_BROUGHT_TO_FRONT")));
	}

	@Test
	public void initAnswersStartedOrFailed() throws Exception {
		assertEquals(Integer.valueOf(0), started.code);
		started.code = null;
		UCGameSdk.defaultSdk().postEvent(2, "start failed");
		assertEquals(Integer.valueOf(8), started.await().code);
	}

	@Test
	public void loginGivesUcSessionOrFails() throws Exception {
		Answer answer = login(() -> { });
		assertEquals(Integer.valueOf(0), answer.code);
		assertEquals(36, answer.data.getString("session_id").length());
		answer.code = null;
		UCGameSdk.defaultSdk().postEvent(5, "cancelled");
		assertEquals(Integer.valueOf(4), answer.await().code);
		Answer noActivity = new Answer("login");
		api.login(null, noActivity, () -> { });
		assertEquals(Integer.valueOf(4), noActivity.code);
	}

	@Test
	public void onLoginRspKeepsUidForPayments() throws Exception {
		assertFalse(api.onLoginRsp("{\"code\":1}"));
		assertFalse(api.onLoginRsp("not json"));
		assertTrue(api.onLoginRsp(LOGIN_RSP));
		charge("1", 600);
		assertTrue(ucLog().contains("accountId=10086"));
	}

	@Test
	public void uploadUserDataReportsActionsOneAndThree() throws Exception {
		api.uploadUserData(activity, role(2, "30"));
		api.uploadUserData(activity, role(1, "level 30"));
		assertFalse(ucLog().contains("submitRoleData"));
		api.uploadUserData(activity, role(1, "30"));
		assertTrue(ucLog().contains("submitRoleData"));
		api.onLoginRsp(LOGIN_RSP);
		charge("1", 600);
		assertTrue(ucLog().contains("grade=30"));
	}

	@Test
	public void chargeIsSignedByTheServerThenPaid() throws Exception {
		assertEquals(Integer.valueOf(11), charge("1", 1050).code);
		assertFalse(ucLog().contains("pay"));
		api.onLoginRsp(LOGIN_RSP);
		assertEquals(Integer.valueOf(0), charge("1", 1050).code);
		assertTrue(ucLog().contains("amount=10"));
		assertTrue(ucLog().matches("(?s).*sign=[0-9a-f]{32}.*"));
		UCGameSdk.defaultSdk().userPays = false;
		Answer closed = charge("1", 600);
		UCGameSdk.defaultSdk().userPays = true;
		assertEquals(Integer.valueOf(11), closed.code);
		server.stop(0);
		assertEquals(Integer.valueOf(11), charge("1", 600).code);
	}

	@Test
	public void buySendsAnEmptyServerIdAsZero() throws Exception {
		api.onLoginRsp(LOGIN_RSP);
		Answer answer = new Answer("buy");
		api.buy(activity, "order-2", "r1", "hero", "", "sword", "p1", "", 1, 1200, "http://127.0.0.1/notify", answer);
		assertEquals(Integer.valueOf(0), answer.await().code);
		assertTrue(ucLog().contains("serverId=0"));
	}

	@Test
	public void logoutAnswersOrReachesTheListener() throws Exception {
		boolean[] listened = {false};
		login(() -> listened[0] = true);
		UCGameSdk.defaultSdk().postEvent(13);
		shadowOf(getMainLooper()).idle();
		assertTrue(listened[0]);
		Answer answer = new Answer("logout");
		api.logout(activity, answer);
		assertEquals(Integer.valueOf(22), answer.await().code);
		answer = new Answer("logout");
		api.logout(activity, answer);
		assertEquals(Integer.valueOf(23), answer.await().code);
	}

	@Test
	public void exitAnswersExitOrKeepPlaying() throws Exception {
		Answer answer = new Answer("exit");
		api.exit(activity, answer);
		assertEquals(32, answer.await().data.getInt("content"));
		answer.code = null;
		UCGameSdk.defaultSdk().postEvent(16);
		assertEquals(Integer.valueOf(25), answer.await().code);
		assertEquals(33, answer.data.getInt("content"));
	}
}
