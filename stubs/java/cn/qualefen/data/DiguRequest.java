package cn.qualefen.data;

/**
 * A plain stand-in of the outside microblog posting service for running here, with no network.
 * A post is printed to standard output.
 */
public class DiguRequest {

	/**
	 * Prints the post.
	 */
	public static void postToDigu(String name, String password, String text) {
		System.out.println("[digu] " + name + ": " + text);
	}
}
