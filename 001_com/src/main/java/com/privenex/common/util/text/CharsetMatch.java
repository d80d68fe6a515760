package com.privenex.common.util.text;

/**
 * One answer of CharsetDetector: the charset name, as java.nio knows it.
 */
public class CharsetMatch {

	private final String m_strName;

	/**
	 * Package-private: only CharsetDetector creates matches.
	 */
	CharsetMatch(String name) {
		m_strName = name;
	}

	public String getName() {
		return m_strName;
	}
}
