/*
 * Broadcast receiver whose onReceive does nothing, so intents delivered to it have no effect.
 */
package cn.qualefen.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ConnectionChangedBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
