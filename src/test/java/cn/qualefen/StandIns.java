package cn.qualefen;

import phoneservice.PhoneService;

/**
 * Starts the stand-in of the phone web service once per test JVM and points the app at it
 * (RequestData reads phone.service.url once, when it loads).
 */
public final class StandIns {
	private StandIns() {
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
