package prj.chameleon.uc;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.sun.net.httpserver.HttpServer;

import gameserver.ExtraInfoServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import prj.chameleon.channelapi.IDispatcherCb;

/** Plays a game's part: calls each job of UcChannelAPI in a game's order and prints the answers. */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

	/** A game's callback that keeps the last answer; await() lets the main looper run until one comes. */
	static class Answer implements IDispatcherCb {
		final String job;
		Integer code;
		JSONObject data;

		Answer(String job) {
			this.job = job;
		}

		@Override
		public void onFinished(int retCode, JSONObject data) {
			this.code = retCode;
			this.data = data;
			System.out.println(job + ": " + retCode + " " + data);
		}

		Answer await() throws InterruptedException {
			for (int i = 0; i < 500 && code == null; i++) {
				shadowOf(getMainLooper()).idle();
				Thread.sleep(10);
			}
			return this;
		}
	}

	@Test
	public void play() throws Exception {
		HttpServer server = ExtraInfoServer.start();
		try {
			Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
			UcChannelAPI api = new UcChannelAPI();
			api.initCfg();
			api.onCreate(activity);
			Answer init = new Answer("init");
			api.init(activity, false, init);
			init.await();
			Answer login = new Answer("login");
			api.login(activity, login, () -> System.out.println("account listener: logged out in UC's menu"));
			login.await();
			System.out.println("onLoginRsp: "
					+ api.onLoginRsp("{\"code\":0,\"loginInfo\":{\"uid\":\"10086\",\"name\":\"player\"}}"));
			api.uploadUserData(activity, new JSONObject("{\"action\":1,\"roleID\":\"r1\",\"roleName\":\"hero\","
					+ "\"roleLevel\":\"30\",\"role_create_time\":1700000000,\"serverID\":\"1\",\"serverName\":\"s1\"}"));
			Answer charge = new Answer("charge");
			api.charge(activity, "order-1", "r1", "hero", "1", "gold", "", 10, 600, false, "http://127.0.0.1/notify",
					charge);
			charge.await();
			Answer buy = new Answer("buy");
			api.buy(activity, "order-2", "r1", "hero", "1", "sword", "p1", "", 1, 1200, "http://127.0.0.1/notify",
					buy);
			buy.await();
			Answer logout = new Answer("logout");
			api.logout(activity, logout);
			logout.await();
			Answer exit = new Answer("exit");
			api.exit(activity, exit);
			exit.await();
		} finally {
			server.stop(0);
		}
	}
}
