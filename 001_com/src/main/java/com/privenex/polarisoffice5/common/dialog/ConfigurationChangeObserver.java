package com.privenex.polarisoffice5.common.dialog;

import android.content.res.Configuration;

/**
 * Something (a dialog) that must adapt when the activity's configuration changes while it is
 * shown; it registers with the activity's ConfigurationChangeNotifier.
 */
public interface ConfigurationChangeObserver {
	/**
	 * Called for every change while the observer is registered.
	 */
	void onConfigurationChanged(Configuration newConfig);
}
