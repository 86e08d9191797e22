/*
 * Maps each store to the link prefix of its app pages; getAppPage appends the package name as
 * given, with no encoding.
 */
package com.norlano.ui.promo;

import android.net.Uri;

public class StoreSettings {

	public enum Stores {
		GOOGLE_PLAY("https://play.google.com/store/apps/details?id=");

		final String mAppPageLink;

		Stores(String appPageLink) {
			mAppPageLink = appPageLink;
		}

		// The link to the store page of the given package.
		public Uri getAppPage(String packageName) {
			return Uri.parse(mAppPageLink + packageName);
		}
	}
}
