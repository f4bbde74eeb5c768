/*
 * Tries registerUser up to three times. On the first success it stores the current ICCID under
 * "iccid" in the you2gamesdk preferences with a synchronous commit, then stops.
 */
package com.dravetec.android.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.dravetec.android.base.SdkConfig;

final class UserRegistrar implements Runnable{

	UserRegistrar() {
	}

	@Override
	public final void run() {
		for (int i = 0; i < 3; ++i) {
			if (0 == GameServer.registerUser()){
				SharedPreferences sharedPreferences = SdkConfig.getContext().getSharedPreferences("you2gamesdk", Context.MODE_PRIVATE);

				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString("iccid", GameServer.getIccid());
				editor.commit();
				break;
			}
			Log.e("commit",""+i);
		}
	}
}
