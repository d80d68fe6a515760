package com.privenex.common.util.text;

/**
 * Guesses the charset of text bytes with ICU4J's detector. setDefaultLanguage gives a hint:
 * among the matches that share the best confidence, one whose language is the hint wins.
 */
public class CharsetDetector {

	private final com.ibm.icu.text.CharsetDetector m_oDetector = new com.ibm.icu.text.CharsetDetector();
	private String m_strDefaultLanguage = null;

	public static String[] getAllDetectableCharsets() {
		return com.ibm.icu.text.CharsetDetector.getAllDetectableCharsets();
	}

	/**
	 * Replaces any text set before; results come from the next detect() call.
	 */
	public CharsetDetector setText(byte[] in) {
		m_oDetector.setText(in);
		return this;
	}

	public CharsetDetector setDefaultLanguage(String language) {
		m_strDefaultLanguage = language;
		return this;
	}

	/**
	 * Never null: when nothing matches (e.g. no bytes) the answer is UTF-8.
	 */
	public CharsetMatch detect() {
		com.ibm.icu.text.CharsetMatch[] matches = m_oDetector.detectAll();
		if (matches == null || matches.length == 0)
			return new CharsetMatch("UTF-8");

		// detectAll is sorted by confidence, best first
		com.ibm.icu.text.CharsetMatch best = matches[0];
		// A null or empty hint leaves the top match as the answer.
		if (m_strDefaultLanguage != null && m_strDefaultLanguage.length() > 0) {
			for (com.ibm.icu.text.CharsetMatch match : matches) {
				// Stops at the first lower confidence, so the hint only picks among matches tied
				// for best and never beats a more confident one.
				if (match.getConfidence() < best.getConfidence())
					break;
				if (m_strDefaultLanguage.equalsIgnoreCase(match.getLanguage())) {
					best = match;
					break;
				}
			}
		}
		return new CharsetMatch(best.getName());
	}
}
