/*
 * Prints what the launched app shows, then runs the wallpaper for a while and reports the symbol
 * on display. The launcher activity and the wallpaper service are both found through the package
 * manager, so the run follows whatever the manifest declares. The activity is built and fully set
 * up, its visible texts are dumped, and the frame loop prints the last logged symbol every 100
 * frames.
 */
package com.norlano.lw.christmassymbols;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.service.wallpaper.WallpaperService;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start, hosted in Robolectric: the launcher activity and what its screen shows, then
 * the wallpaper service with the GL thread's part played. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		Context context = WallpaperRun.context();
		PackageManager pm = context.getPackageManager();

		Intent launch = pm.getLaunchIntentForPackage(context.getPackageName());
		// The launcher activity's class name comes from the manifest, and the class is then loaded
		// by that name.
		String activityName = pm.resolveActivity(launch, 0).activityInfo.name;
		System.out.println("== " + context.getPackageName() + ": starting " + activityName);
		Activity activity = Robolectric.buildActivity(Class.forName(activityName).asSubclass(Activity.class), launch)
				.setup().get();
		printTexts(activity.getWindow().getDecorView());

		Intent bind = new Intent(WallpaperService.SERVICE_INTERFACE).setPackage(context.getPackageName());
		// Names the first service in this package that answers the wallpaper interface.
		System.out.println("== binding " + pm.queryIntentServices(bind, 0).get(0).serviceInfo.name);
		WallpaperRun run = WallpaperRun.start();
		// 130 s in frames of 0.1 s: the first symbol flies in, and the default switch time is 2 minutes
		for (int frame = 1; frame <= 1300; frame++) {
			run.frames(1, 100);
			// Frames are 100 ms each, so frame 300 prints as 30 s.
			if (frame % 100 == 0)
				System.out.println("frame " + frame + " (" + frame / 10 + " s): " + symbolShown());
		}
	}

	/** The symbol that the scene's log last named. */
	static String symbolShown() {
		String shown = "none yet";
		// Scans the whole log, so the last matching message wins.
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			if (item.msg.startsWith("Symbol shown: "))
				shown = item.msg.substring("Symbol shown: ".length());
		return shown;
	}

	static void printTexts(View view) {
		// An invisible view hides its whole subtree, so its children are not visited.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("[" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
