// Stand-in for the Facebook SDK (served only as an AAR): just the calls FBShared makes.
// It shows nothing: it logs the link it is asked to share and reports success to the callback.
package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {

	private final Activity activity;
	private FacebookCallback<Sharer.Result> callback;

	public ShareDialog(Activity activity) {
		this.activity = activity;
	}

	/** Only link content can be shared here. */
	public static boolean canShow(Class<?> contentType) {
		return ShareLinkContent.class.isAssignableFrom(contentType);
	}

	/**
	 * The manager is ignored here; the SDK's dialog registers the callback with it to get results
	 * back from onActivityResult.
	 */
	public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
		this.callback = callback;
	}

	public void show(ShareLinkContent content) {
		Log.i("ShareDialog", "share from " + activity + ": " + content);
		if (callback != null) {
			callback.onSuccess(new Sharer.Result());
		}
	}
}
