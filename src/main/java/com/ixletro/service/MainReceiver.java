/*
 * Broadcast receiver that reacts to three triggers: an intent carrying a device id, a system
 * locale change, and the custom CLOSE_P2P_NOTIFICATION action. With a device id, it stores an exit
 * flag, starts the app's launcher activity and kills its own process. A locale change stops the
 * app. The custom action tears down device connections only when MainActivity2.mIsHomePressed is
 * set.
 */
package com.ixletro.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.ui.MainActivity2;
import com.ixletro.app.ixletro.ui.utils.ActivityUtil;

public class MainReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Global is initialised first because later steps write through Global.m_spu and call
		// Global.disconnectTuyaDevice.
		Global.init(context);
		// A device id in the extras means the app has to be restarted from its launcher activity
		if(!TextUtils.isEmpty(intent.getStringExtra(MainActivity2.DEVICE_ID_KEY))) {
			Intent mainIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			if(mainIntent == null)
				return;
			mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The flag is written before the process is killed, so it is stored for the next
			// launch to read.
			Global.m_spu.saveSharedPreferences("exit_app_normally", true);
			context.startActivity(mainIntent);
			android.os.Process.killProcess(android.os.Process.myPid());
			Log.i("Powersave", "killProcess???");
		}
		// Intents that carry a device id but no action end here.
		if(intent.getAction() == null)
			return;
		if(intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
			ActivityUtil.stopApp();
		}else if(intent.getAction().equals("CLOSE_P2P_NOTIFICATION")) {
			Log.i("Powersave", "Powersave: 60s timer timeout");
			// If the flag is not set, the timeout is only logged and both connections stay open.
			if(MainActivity2.mIsHomePressed) {
				Log.i("Powersave", "Powersave: StopDevComEx");
				LibImpl.getInstance().getFuncLib().StopDevComEx();
				Log.i("tuya_tps", "Powersave: disconnectTuyaDevice");
				Global.disconnectTuyaDevice();
			}
		}
	}
}
