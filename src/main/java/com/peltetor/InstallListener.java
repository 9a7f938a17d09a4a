package com.peltetor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

//listener for packages added
public class InstallListener extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		context.sendBroadcast(new Intent("Package_added"));
	}
}
