/*
 * Shows a Facebook link-share dialog on the activity held in ContextHandler.current_activity,
 * filled with a title, a description, a page URL and an image URL. Each call initializes the SDK
 * again, creates a new callback manager and dialog, and registers a callback whose three handlers
 * do nothing.
 */
package com.solmelor.client.share;

import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

/**
 * Facebook 分享
 * 
 *
 */
public class FBShared {

	private CallbackManager callbackManager;
	private ShareDialog shareDialog;
	
	/**
	 * Facebook 分享功能配置
	 * @param share_url
	 * @param title
	 * @param content
	 * @param image
	 */
	public void shared(String share_url,String title,String content,final String image) {
		
		FacebookSdk.sdkInitialize(ContextHandler.current_activity);
		// The manager is replaced on every call, so any earlier dialog's manager is no longer held
		// by this object.
		callbackManager = CallbackManager.Factory.create();
		shareDialog = new ShareDialog(ContextHandler.current_activity);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
        	
            @Override
            public void onSuccess(Sharer.Result result) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
            }
        });
		
        
        // If the dialog cannot show link content, the call returns without showing anything or
        // reporting it.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentTitle(title)
                    .setContentDescription(content)
                    .setContentUrl(Uri.parse(share_url))
                    .setImageUrl(Uri.parse(image))
                    .build();
            shareDialog.show(linkContent);
        }
	}
}
