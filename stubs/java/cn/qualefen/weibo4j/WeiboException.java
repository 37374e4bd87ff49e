package cn.qualefen.weibo4j;

/**
 * A plain stand-in of the outside microblog service for running here, with no network.
 * A failure of the service.
 */
public class WeiboException extends Exception {

	private static final long serialVersionUID = 1L;

	public WeiboException(String message) {
		super(message);
	}
}
