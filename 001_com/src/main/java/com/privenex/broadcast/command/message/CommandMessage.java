package com.privenex.broadcast.command.message;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * Base of the broadcast messages. Each message turns its values into the value part of one line
 * of text ("type:value", see CommandMessageResponse) and back. Values are separated by ',';
 * free text is URL-encoded so it can hold ',', ':' and line breaks.
 */
public abstract class CommandMessage {

	public abstract int getCommandType();

	public abstract String convertObjToStr();

	/**
	 * Reads the values from the value part of a line. Returns false when the text does not hold
	 * the values this message needs; the message then keeps its previous values.
	 */
	public abstract boolean convertStrToObj(String value);

	public String toLine() {
		return CommandMessageResponse.makeLine(getCommandType(), convertObjToStr());
	}

	/**
	 * Each value goes through String.valueOf. Ints print as decimal and floats as Float.toString
	 * gives them, e.g. 12.5 as "12.5".
	 */
	protected static String join(Object... values) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			if (i > 0)
				sb.append(',');
			sb.append(values[i]);
		}
		return sb.toString();
	}

	/**
	 * Splits the value into exactly count fields, or null when it has a different number of
	 * fields. With limit true the last field keeps any further ',' (for text fields).
	 */
	protected static String[] split(String value, int count, boolean limit) {
		if (value == null)
			return null;
		// A limit of -1 keeps trailing empty fields, so "1,2," counts as three. With a limit of
		// count, any extra fields stay in the last one, and a shorter value fails the count check.
		String[] fields = limit ? value.split(",", count) : value.split(",", -1);
		if (fields.length != count)
			return null;
		return fields;
	}

	/** count integers, or null when the value does not hold exactly count integers. */
	protected static int[] parseInts(String value, int count) {
		String[] fields = split(value, count, false);
		if (fields == null)
			return null;
		int[] result = new int[count];
		try {
			// A blank field, a non-number or a value beyond int range throws, and the whole read
			// fails.
			for (int i = 0; i < count; i++)
				result[i] = Integer.parseInt(fields[i].trim());
		} catch (NumberFormatException e) {
			return null;
		}
		return result;
	}

	public static String encodeText(String text) {
		if (text == null)
			return "";
		try {
			// URLEncoder turns ',' into %2C, ':' into %3A, line breaks into %0A and a space into
			// '+'. The encoded text therefore never breaks the field or line format.
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// The Java platform always supports UTF-8; this branch only meets the checked
			// exception.
			return "";
		}
	}

	public static String decodeText(String text) {
		if (text == null)
			return null;
		try {
			return URLDecoder.decode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return null;
		} catch (IllegalArgumentException e) {
			// A '%' not followed by two hex digits throws IllegalArgumentException. It is reported
			// as null, like other unreadable text.
			return null;
		}
	}
}
