// Stand-in for the Facebook SDK (served only as an AAR): just the calls FBShared makes.
package com.facebook;

public interface FacebookCallback<RESULT> {

	void onSuccess(RESULT result);

	void onCancel();

	void onError(FacebookException error);
}
