package com.peltetor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

//listener for packages added; tells the install task inside this app only
public class InstallListener extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("Package_added"));
	}
}
