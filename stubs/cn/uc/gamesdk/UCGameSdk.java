// Stand-in for UC's game SDK: answers each call with the event UC sends, on the main looper; it never reports a payment.
package cn.uc.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;
import cn.uc.gamesdk.exception.AliLackActivityException;
import cn.uc.gamesdk.exception.AliNotInitException;
import cn.uc.gamesdk.open.OrderInfo;
import cn.uc.gamesdk.param.SDKParams;

import java.lang.reflect.Method;
import java.util.UUID;

public class UCGameSdk {
	private static final UCGameSdk SDK = new UCGameSdk();

	private SDKEventReceiver receiver;
	private boolean initialized;
	private boolean loggedIn;
	/** Whether the user pays on UC's pay screen or closes it without paying. */
	public boolean userPays = true;

	public static UCGameSdk defaultSdk() {
		return SDK;
	}

	public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
		if (activity == null) {
			throw new AliLackActivityException();
		}
		initialized = true;
		postEvent(1);
	}

	public void registerSDKEventReceiver(SDKEventReceiver receiver) {
		this.receiver = receiver;
	}

	public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
		if (activity == null) {
			throw new AliLackActivityException();
		}
		if (!initialized) {
			throw new AliNotInitException();
		}
		loggedIn = true;
		postEvent(4, UUID.randomUUID().toString());
	}

	public void logout(Activity activity, SDKParams params) {
		postEvent(loggedIn ? 13 : 14);
		loggedIn = false;
	}

	public void pay(Activity activity, SDKParams params) {
		Log.d("UCGameSdk", "pay " + params);
		OrderInfo order = new OrderInfo();
		if (userPays) {
			postEvent(7, order);
		}
		postEvent(8, order);
	}

	public void exit(Activity activity, SDKParams params) {
		postEvent(15);
	}

	public void submitRoleData(Context context, SDKParams params) {
		Log.d("UCGameSdk", "submitRoleData " + params);
	}

	/** Posts an event as UC's own screens send it, to the handlers marked with its number. */
	public void postEvent(int event, Object... args) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (receiver == null) {
				return;
			}
			for (Method method : receiver.getClass().getDeclaredMethods()) {
				Subscribe subscribe = method.getAnnotation(Subscribe.class);
				if (subscribe != null && subscribe.event() == event) {
					method.setAccessible(true);
					try {
						method.invoke(receiver, args);
					} catch (ReflectiveOperationException e) {
						throw new RuntimeException(e);
					}
				}
			}
		});
	}
}
