package com.privenex.polarisoffice4.api.interfaces;

/**
 * Tells the host when the office screens come back to the front and when they leave it.
 */
public interface IOfficeResume
{
	/**
	 * The host learns only that the change happened, not which screen caused it.
	 */
	public void onOfficeResume();

	public void onOfficePause();
}
