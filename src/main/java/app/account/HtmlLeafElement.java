/*
 * Stands for raw text, kept in the tag name and emitted verbatim, or for a bare img or input tag
 * chosen by number.
 */
package app.account;

public final class HtmlLeafElement extends HtmlElement {
	public final int mode;

	public HtmlLeafElement(String text) {
		super(text);
		mode = 1;
	}

	public HtmlLeafElement(int type) {
		super(type == 2 ? "input" : "img");
		mode = type;
	}

	@Override
	public final String toHtml() {
		switch (mode) {
			case 1:
				return tagName;
			default:
				return super.toHtml();
		}
	}
}
