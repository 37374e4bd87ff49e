/*
 * Contract for starting analytics from a context and ID, with an ID constant.
 */
package cn.qualefen.abstr;

import android.content.Context;

public interface GoogleAnalytize {
		public void startAnalytics(Context context,String id);
		public static final String googleID = "UA-XXXXXXXX-X";
}
