/*
 * Answers any binder transaction by echoing back the first int read from the request parcel, then
 * the "openudid" string kept in private preferences, or null when none is stored.
 */
package com.tordevel.tvmonitor;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

class MZOpenUDID_service extends Service {  

	@Override
	public IBinder onBind(Intent intent) {  
		return new Binder() {
			@Override
			public boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) {
				// Preferences are read on each call, so the latest stored value is returned.
				final SharedPreferences preferences = MZOpenUDID_service.this.getSharedPreferences("openudid_prefs", Context.MODE_PRIVATE);
				final int nCode = data.readInt();
				reply.writeInt(nCode);
				reply.writeString(preferences.getString("openudid", null));
				return true;
			}
		};  
	}  
}
