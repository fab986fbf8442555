/*
 * Models a childless HTML element and renders it as an opening tag only, with no closing tag.
 * Attributes are written in insertion order with escaped values. Subclasses reuse the attribute
 * map and tag name and override toHtml.
 */
package app.account;

import java.util.LinkedHashMap;
import java.util.Map;

public class HtmlElement {
	public final LinkedHashMap<String, String> attributes = new LinkedHashMap<>();
	public final String tagName;

	public HtmlElement(String tag) {
		this.tagName = tag;
	}

	public final HtmlElement setAttribute(String key, String value) {
		attributes.put(key, value);
		return this;
	}

	public String toHtml() {
		StringBuilder buf = new StringBuilder();
		buf.append("<").append(tagName);
		for (Map.Entry<String, String> kv : attributes.entrySet()) {
			buf.append(" ").append(kv.getKey()).append("=\"").append(escapeAttribute(kv.getValue())).append("\"");
		}
		buf.append(">");
		return buf.toString();
	}

	/**
	 * Replaces the five HTML-special characters with entities, e.g. a"b becomes a&quot;b; a null
	 * value is passed back as null.
	 */
	private static String escapeAttribute(String s) {
		if (s == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
