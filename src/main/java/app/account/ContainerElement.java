/*
 * Renders an element that can hold nested elements. It writes the opening tag with escaped
 * attributes, then the markup of each non-null child in insertion order, then a closing tag.
 * Children are added through a chainable varargs method, so a whole tree can be built in one
 * expression.
 */
package app.account;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

public class ContainerElement extends HtmlElement {
	public final ArrayList<HtmlElement> children = new ArrayList<>();

	public ContainerElement(String tag) {
		super(tag);
	}

	public final ContainerElement addChildren(HtmlElement... children) {
		this.children.addAll(Arrays.asList(children));
		return this;
	}

	@Override
	public String toHtml() {
		StringBuilder buf = new StringBuilder();
		buf.append("<").append(tagName);
		for (Map.Entry<String, String> kv : attributes.entrySet()) {
			buf.append(" ").append(kv.getKey()).append("=\"").append(escapeAttribute(kv.getValue())).append("\"");
		}
		buf.append(">");
		for (HtmlElement child : children) {
			// Null children are skipped, so callers can pass a conditional null where an optional
			// element is absent.
			if (child == null) {
				continue;
			}
			buf.append(child.toHtml());
		}
		buf.append("</").append(tagName).append(">");
		return buf.toString();
	}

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
