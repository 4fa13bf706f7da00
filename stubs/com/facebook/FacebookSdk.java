// Stand-in for the Facebook SDK (served only as an AAR): just the calls FBShared makes.
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {

	/**
	 * Only logs; the SDK's call actually initializes the SDK.
	 */
	public static void sdkInitialize(Context context) {
		Log.i("FacebookSdk", "stand-in initialized for " + context);
	}
}
