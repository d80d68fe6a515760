package com.privenex.polarisoffice5.common.dialog;

import android.content.res.Configuration;

import java.util.ArrayList;

/**
 * Hands the activity's configuration changes on to the registered observers, in the order they
 * registered. An observer may unregister itself while being told.
 */
public class ConfigurationChangeNotifier {

	private final ArrayList<ConfigurationChangeObserver> mObservers = new ArrayList<ConfigurationChangeObserver>();

	public void registerObserver(ConfigurationChangeObserver observer) {
		// Null and duplicate observers are ignored.
		if (observer != null && !mObservers.contains(observer))
			mObservers.add(observer);
	}

	public void removeObserver(ConfigurationChangeObserver observer) {
		mObservers.remove(observer);
	}

	public void notifyObserver(Configuration newConfig) {
		// Iterates over a copy, so an observer removing itself does not break the loop.
		ArrayList<ConfigurationChangeObserver> observers = new ArrayList<ConfigurationChangeObserver>(mObservers);
		for (ConfigurationChangeObserver observer : observers)
			observer.onConfigurationChanged(newConfig);
	}
}
