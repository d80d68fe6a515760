package com.privenex.polarisprint.print.setting;

/**
 * Build switches of the print feature.
 */
public class Config {
	/**
	 * When true, a printer whose language the driver cannot print in is not added to the printer
	 * list.
	 */
	private static final boolean NOT_SUPPORT_PRINTER = true;

	/**
	 * Fixed when built; nothing can change it while the app runs.
	 */
	public static boolean isNotSupportPrinter() {
		return NOT_SUPPORT_PRINTER;
	}
}
