package com.privenex.polarisoffice5.common;

/**
 * Implemented by views and bars that reload their texts when the display language changes.
 */
public interface LocaleChangeListener {
	/**
	 * Takes no argument; implementations read their new texts from the current resources.
	 */
	void onLocaleChanged();
}
