// Stand-in for the Facebook SDK (served only as an AAR): just the calls FBShared makes.
package com.facebook.share.model;

import android.net.Uri;

/**
 * A link to share, with its title, description and image.
 */
public final class ShareLinkContent {

	private final String title;
	private final String description;
	private final Uri url;
	private final Uri image;

	private ShareLinkContent(Builder builder) {
		title = builder.title;
		description = builder.description;
		url = builder.url;
		image = builder.image;
	}

	@Override
	public String toString() {
		return "link=" + url + " title=" + title + " description=" + description + " image=" + image;
	}

	public static final class Builder {
		private String title;
		private String description;
		private Uri url;
		private Uri image;

		public Builder setContentTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setContentDescription(String description) {
			this.description = description;
			return this;
		}

		public Builder setContentUrl(Uri url) {
			this.url = url;
			return this;
		}

		public Builder setImageUrl(Uri image) {
			this.image = image;
			return this;
		}

		public ShareLinkContent build() {
			return new ShareLinkContent(this);
		}
	}
}
