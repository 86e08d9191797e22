/*
 * Turns AppName values into promo buttons and store links. Each value derives its package name and
 * button title from its own enum name, and a click opens that package's page in the given store.
 */
package com.norlano.ui.promo;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.Locale;

public class PromoAppsHelper {

	/**
	 * A value ending in _FULL is the paid app, any other the free one.
	 */
	public enum AppName {
		CHRISTMAS_SANTA, XMAS_3D_TREE, CHRISTMAS_COUNTDOWN, FIREWORKS,
		CHRISTMAS_SANTA_FULL, XMAS_3D_TREE_FULL, CHRISTMAS_COUNTDOWN_FULL, NEW_YEAR_COUNTDOWN_FULL;

		String baseName() {
			// Removes the suffix, so both editions share one base. For example,
			// CHRISTMAS_SANTA_FULL gives CHRISTMAS_SANTA.
			return name().replace("_FULL", "");
		}

		// Same pattern as this app's package: XMAS_3D_TREE_FULL is com.norlano.lw.xmas3dtree.full.
		public String getPackageName() {
			// A free value gets .free; for example, FIREWORKS gives com.norlano.lw.fireworks.free.
			return "com.norlano.lw." + baseName().replace("_", "").toLowerCase(Locale.ROOT)
					+ (name().endsWith("_FULL") ? ".full" : ".free");
		}

		// XMAS_3D_TREE gives "Xmas 3d Tree".
		public String getTitle() {
			StringBuilder title = new StringBuilder();
			for (String word : baseName().split("_")) {
				if (title.length() > 0) {
					title.append(' ');
				}
				// The first character keeps the enum's capital and the rest is lowercased.
				title.append(word.charAt(0)).append(word.substring(1).toLowerCase(Locale.ROOT));
			}
			return title.toString();
		}
	}

	/**
	 * Adds one button a featured app to the row; tapping it opens the app's store page.
	 */
	public static void addApps(final Context context, ViewGroup row, AppName[] apps, final StoreSettings.Stores store) {
		// app and store are final, so each click listener captures its own app.
		for (final AppName app : apps) {
			Button button = new Button(context);
			button.setText(app.getTitle());
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openStorePage(context, app.getPackageName(), store);
				}
			});
			row.addView(button);
		}
	}

	public static void openStorePage(Context context, String packageName, StoreSettings.Stores store) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, store.getAppPage(packageName)));
	}
}
