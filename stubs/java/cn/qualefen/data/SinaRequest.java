package cn.qualefen.data;

import org.json.JSONException;

/**
 * A plain stand-in of the outside microblog posting service for running here, with no network.
 * A post is printed to standard output.
 */
public class SinaRequest {

	private final String name;

	public SinaRequest(String name, String password) {
		this.name = name;
	}

	/**
	 * Prints the post with its place.
	 */
	public boolean updateStatus(String status, double latitude, double longitude) throws JSONException {
		System.out.println("[sina] " + name + " at " + latitude + "," + longitude + ": " + status);
		return true;
	}
}
