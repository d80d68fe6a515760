/*
 * Checks static helpers in Utils: mapping a Locale to a CMDefine locale type and to its ANSI
 * charset name, converting dips by display density, listing the set bits of an error value, and
 * picking one engine's entry from a preference string.
 */
package com.privenex.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.privenex.common.define.CMDefine;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Locale types, display sizes, printer error bits and the TTS preference list. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest
{
	@Test
	public void localeTypePrefersLanguageAndRegion()
	{
		assertEquals(CMDefine.LocaleType.DM_KOREAN, Utils.getLocaleType(Locale.KOREA));
		assertEquals(CMDefine.LocaleType.DM_US_ENGLISH, Utils.getLocaleType(Locale.US));
		assertEquals(CMDefine.LocaleType.DM_UK_ENGLISH, Utils.getLocaleType(Locale.UK));
		assertEquals(CMDefine.LocaleType.DM_T_CHINESE_TW, Utils.getLocaleType(Locale.TAIWAN));
		assertEquals(CMDefine.LocaleType.DM_CANADIAN_FRENCH, Utils.getLocaleType(Locale.CANADA_FRENCH));
		assertEquals(CMDefine.LocaleType.DM_FRENCH, Utils.getLocaleType(Locale.FRANCE));
		// Greek only counts with its region; an unknown language is UK English
		assertEquals(CMDefine.LocaleType.DM_GREEK, Utils.getLocaleType(new Locale("el", "GR")));
		assertEquals(CMDefine.LocaleType.DM_UK_ENGLISH, Utils.getLocaleType(new Locale("el", "CY")));
		assertEquals("Shift_JIS", Utils.getANSICharSet(Utils.getLocaleType(Locale.JAPAN)));
		// A locale type with no match, such as -1, has no charset and gives null.
		assertNull(Utils.getANSICharSet(-1));
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void dipsScaleWithTheDisplayDensity()
	{
		// The xhdpi qualifier gives density 2.0 and 320 dpi, so 48 dips become 96 pixels and 2.5
		// dips become 5.0 pixels.
		assertEquals(96, Utils.dipToPixel(RuntimeEnvironment.getApplication(), 48));
		assertEquals(5.0f, Utils.dipToPx(RuntimeEnvironment.getApplication(), 2.5f), 0.001f);
		assertEquals(320, Utils.getDensityDpi(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void errorBitsAreNumberedFromZero()
	{
		// 0x12 is binary 10010, so bits 1 and 4 are set and come back as strings, lowest first.
		// Zero has no set bits and gives an empty list.
		assertEquals(Arrays.asList("1", "4"), Utils.BitCheck(0x12));
		assertEquals(0, Utils.BitCheck(0).size());
	}

	@Test
	public void enginePreferencePicksTheEnginesEntry()
	{
		// The list holds comma-separated engine:value pairs, and the value after the colon of the
		// matching engine is returned.
		assertEquals("kor-KOR", Utils.parseEnginePrefFromList("com.a:eng-USA,com.b:kor-KOR", "com.b"));
		// A list with no colon is returned whole whatever the engine. An engine that is not
		// listed, or a null list, gives null.
		assertEquals("ko", Utils.parseEnginePrefFromList("ko", "com.b"));
		assertNull(Utils.parseEnginePrefFromList("com.a:eng-USA", "com.b"));
		assertNull(Utils.parseEnginePrefFromList(null, "com.b"));
	}
}
