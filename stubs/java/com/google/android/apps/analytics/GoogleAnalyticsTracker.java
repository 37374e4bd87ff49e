package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

/**
 * A plain stand-in of the outside page-view analytics service for running here, with no network.
 * Page views are only logged; nothing is sent and nothing throws.
 */
public class GoogleAnalyticsTracker {

	private static final String TAG = "Analytics";
	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

	private String accountId;

	private GoogleAnalyticsTracker() {
	}

	public static GoogleAnalyticsTracker getInstance() {
		return INSTANCE;
	}

	public synchronized void start(String accountId, Context context) {
		this.accountId = accountId;
	}

	/**
	 * Logs the page view.
	 */
	public synchronized void trackPageView(String page) {
		try {
			Log.i(TAG, "page view " + page + " (" + accountId + ")");
		} catch (RuntimeException e) {
			// logging is not available outside a device
		}
	}

	/**
	 * Nothing to send.
	 */
	public synchronized void dispatch() {
	}

	public synchronized void stop() {
		accountId = null;
	}
}
