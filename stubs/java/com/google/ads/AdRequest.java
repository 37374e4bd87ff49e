package com.google.ads;

/**
 * A plain stand-in of the outside ad banner service for running here, with no network.
 * A request for a banner; nothing is fetched.
 */
public class AdRequest {

	private boolean testing;

	public void setTesting(boolean testing) {
		this.testing = testing;
	}
}
