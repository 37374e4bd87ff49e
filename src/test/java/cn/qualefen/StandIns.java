package cn.qualefen;

import cn.qualefen.db.Collect_DBManager;
import cn.qualefen.db.DBManager;

import java.lang.reflect.Field;

import phoneservice.PhoneService;

/**
 * Resets the app's cached databases, and starts the stand-in of the phone web service once per test JVM and points the app at it
 * (RequestData reads phone.service.url once, when it loads).
 */
public final class StandIns {
	private StandIns() {
	}

	/** Each database manager keeps its database open in a static: a new test gets new files. */
	public static void newDatabases() throws ReflectiveOperationException {
		for (Class<?> manager : new Class<?>[] { DBManager.class, Collect_DBManager.class }) {
			Field instance = manager.getDeclaredField("mInstance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
	}

	public static synchronized String phoneService() throws Exception {
		String url = System.getProperty("phone.service.url");
		if (url == null) {
			url = PhoneService.start(0).url();
			System.setProperty("phone.service.url", url);
		}
		return url;
	}
}
