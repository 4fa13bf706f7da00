/*
 * Receives the loaded JSON text on success, or a failure notice without details.
 */
package com.lanveria.jsontoview.event;

public interface NetworkCallBack extends BaseCallBack{
	void loadJsonDataSuccess(String str);
	void loadJsonDataFailure();
}
