/*
 * Passes the URL to ServiceConnectionSE and adds nothing else; construction may throw IOException.
 */
package cn.qualefen.soapan;

import java.io.IOException;

public class AndroidServiceConnection extends ServiceConnectionSE {
	public AndroidServiceConnection(String url) throws IOException {
		super(url);
	}
}
