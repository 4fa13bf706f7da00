// Stand-in for the Facebook SDK (served only as an AAR): just the calls FBShared makes.
package com.facebook;

public interface CallbackManager {

	class Factory {
		public static CallbackManager create() {
			// This manager has no methods; the SDK's also handles onActivityResult.
			return new CallbackManager() {
			};
		}
	}
}
