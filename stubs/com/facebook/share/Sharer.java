// Stand-in for the Facebook SDK (served only as an AAR): just the calls FBShared makes.
package com.facebook.share;

public interface Sharer {

	class Result {
	}
}
