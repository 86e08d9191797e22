/*
 * Checks the free flavor's welcome screen: its featured apps in order, and a premium button that
 * opens the store page of the full package.
 */
package com.norlano.lw.christmassymbols;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlano.lw.christmassymbols.full.R;
import com.norlano.ui.promo.PromoAppsHelper.AppName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WelcomeFreeTest {

	@Test
	public void screenShowsTheFreeFlavorsApps() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		AppName[] freeApps = { AppName.CHRISTMAS_SANTA, AppName.XMAS_3D_TREE, AppName.CHRISTMAS_COUNTDOWN, AppName.FIREWORKS };
		ViewGroup apps = welcome.findViewById(R.id.featured_apps);
		// The row has exactly four entries, and each one shows its app's title in list order.
		assertEquals(freeApps.length, apps.getChildCount());
		for (int i = 0; i < freeApps.length; i++) {
			assertEquals(freeApps[i].getTitle(), ((TextView) apps.getChildAt(i)).getText());
		}
	}

	@Test
	public void premiumButtonOpensTheFullPackagesStorePage() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		welcome.findViewById(R.id.button_premium).performClick();
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, next.getAction());
		// The store link ends with the full flavor's package id.
		assertTrue(next.getDataString().endsWith("?id=com.norlano.lw.christmassymbols.full"));
	}
}
