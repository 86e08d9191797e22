// Stand-in for the analytics service: what the activities report to it.
package app.core.analytics;

public interface Analytics {

	void trackScreenView(String screenName);
}
