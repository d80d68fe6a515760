/*
 * Converts dp and sp values to pixels with the context's display metrics, truncating each result
 * toward zero: 10.5 dp at density 1.5 gives 15.75, then 15.
 */
package com.privenex.polarismeeting.common.util;

import android.content.Context;
import android.util.TypedValue;

public class Pixel {
	
	public static int dipToInt(Context context, float number){
		return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, number, context.getResources().getDisplayMetrics());
	}

	/**
	 * sp units also scale with the user's font size setting, so the result can differ from
	 * dipToInt for the same number.
	 */
	public static int spToInt(Context context, float number){
		return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, number, context.getResources().getDisplayMetrics());
	}
	
	/**
	 * The float variants truncate too, so they return whole values such as 15.0.
	 */
	public static float dipToFloat(Context context, float number){
		return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, number, context.getResources().getDisplayMetrics());
	}
	
	public static float spToFloat(Context context, float number){
		return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, number, context.getResources().getDisplayMetrics());
	}
}
