package com.privenex.polarismeeting.common.network.bonjour;

/**
 * 
 * 서버와 클라이언트 모두 지원하는 기능
 * 
 */
interface BonjourBase {

	/**
	 * Implementations may only queue the work; BonjourClient and BonjourServer run setup and
	 * teardown on their own handler thread.
	 */
	public void startService();
	public void closeService();
}
