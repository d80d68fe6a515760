package com.privenex.common.event;

/**
 * Told by SdCardEvent about a storage broadcast; the argument is the intent's action, e.g.
 * Intent.ACTION_MEDIA_UNMOUNTED.
 */
public interface SdCardListener {
	/**
	 * Called from onReceive, so it must return quickly.
	 */
	void isSdCardAction(String nowAction);
}
