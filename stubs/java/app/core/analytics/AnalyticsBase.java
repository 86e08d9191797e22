// Stand-in for the analytics service: records a screen view in the log and sends nothing.
package app.core.analytics;

import android.content.Context;
import android.util.Log;

public class AnalyticsBase implements Analytics {

	public AnalyticsBase(Context context) {
	}

	@Override
	public void trackScreenView(String screenName) {
		Log.i("Analytics", "screen view: " + screenName);
	}
}
