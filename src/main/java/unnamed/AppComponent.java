/*
 * Interface that exposes the app's analytics, config, logger, task scheduler and Android context.
 */
package unnamed;

import android.content.Context;

public interface AppComponent
{
	AnalyticsService getAnalytics();
	AppConfig getConfig();
	AppLogger getLogger();
	TaskScheduler getScheduler();
	Context getContext();
}
