/*
 * Feeds the same non-ASCII sample text to a new CharsetDetector three ways: as UTF-8 bytes, as
 * EUC-KR bytes with a default language set, and as no bytes at all. Each case expects a particular
 * charset name from detect().
 */
package com.privenex.common.util.text;

import static org.junit.Assert.assertEquals;

import java.nio.charset.Charset;

import org.junit.Test;

/** The detector names the charset of text bytes, preferring the given language on a tie. */
public class CharsetDetectorTest
{
	@Test
	public void detectsEncodingsAndFallsBackForNoBytes()
	{
		String text = "\uD68C\uC758\uB85D\uC785\uB2C8\uB2E4. \uC624\uB298 \uD68C\uC758\uB294 \uC138 \uC2DC\uC5D0 \uC2DC\uC791\uD569\uB2C8\uB2E4. \uCC38\uC11D\uC790\uB294 \uBAA8\uB450 \uB2E4\uC12F \uBA85\uC785\uB2C8\uB2E4.";

		CharsetDetector detector = new CharsetDetector();
		detector.setText(text.getBytes(Charset.forName("UTF-8")));
		assertEquals("UTF-8", detector.detect().getName());

		// A fresh detector is made for each case so that no text or language setting carries over.
		detector = new CharsetDetector();
		detector.setText(text.getBytes(Charset.forName("EUC-KR")));
		detector.setDefaultLanguage("ko");
		assertEquals("EUC-KR", detector.detect().getName());

		detector = new CharsetDetector();
		detector.setText(new byte[0]);
		assertEquals("UTF-8", detector.detect().getName());
	}
}
