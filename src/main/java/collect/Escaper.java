/*
 * Replaces each character that appears in a character table with the string at the same index of a
 * parallel escape table; the XML and JavaScript wrappers only choose the table pair. The builder
 * is created on the first match, seeded with the unescaped prefix, so input needing no escapes is
 * returned as the same string.
 */
package collect;

/**
 * Escaping utilities for XML and JavaScript strings.
 */
public class Escaper {
	public static char[] XML_CHARS = new char[] { '&', '<', '>', '\'', '"', '\t', '\n', '\r' };
	public static String[] XML_ESCAPES = new String[] { "&amp;", "&lt;", "&gt;", "&apos;", "&quot;", "&#x9;",
			"&#xA;", "&#xD;" };

	public static char[] JS_CHARS = new char[] { '\'', '\"', '\\', '/' };
	public static String[] JS_ESCAPES = new String[] { "\\\'", "\\\"", "\\\\", "\\/" };

	public static String escape(String source, char[] chars, String[] escapes) {
		StringBuilder buffer = null;

		for (int i = 0; i < source.length(); i++) {
			char ch = source.charAt(i);

			int j = 0;
			while (j < chars.length) {
				if (ch == chars[j]) {
					if (buffer == null)
						buffer = new StringBuilder(source.substring(0, i));
					buffer.append(escapes[j]);
					break;
				} else
					j++;
			}

			// j reaching the table length means no match, so the character is copied unchanged.
			if (buffer != null && j == chars.length)
				buffer.append(ch);
		}

		if (buffer != null)
			return buffer.toString();
		else
			return source;
	}

	public static String escapeJavaScript(String source) {
		return escape(source, JS_CHARS, JS_ESCAPES);
	}

	public static String escapeXml(String source) {
		return escape(source, XML_CHARS, XML_ESCAPES);
	}

}
