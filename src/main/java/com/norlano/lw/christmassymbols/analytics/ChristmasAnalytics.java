/*
 * Analytics for this wallpaper that passes the context straight to AnalyticsBase and adds nothing
 * else.
 */
package com.norlano.lw.christmassymbols.analytics;

import android.content.Context;

import app.core.analytics.AnalyticsBase;

public class ChristmasAnalytics extends AnalyticsBase {

	public ChristmasAnalytics(Context context) {
		super(context);  
	}
	
}
