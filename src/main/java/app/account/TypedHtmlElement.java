/*
 * Builds common containers from a number: 1 gives form, 2 a head pre-filled with charset and
 * viewport meta tags, 3 html with lang en and a leading doctype, 4 textarea, and any other number
 * an anchor.
 */
package app.account;


public final class TypedHtmlElement extends ContainerElement {
	public final int type;

	public TypedHtmlElement(int type) {
		super(type == 1 ? "form" : type == 2 ? "head" : type == 3 ? "html" : type == 4 ? "textarea" : "a");
		this.type = type;

		if (type == 2) {
			addChildren(new HtmlElement("meta").setAttribute("charset", "UTF-8"),
					new HtmlElement("meta").setAttribute("name", "viewport").setAttribute("content", "width=device-width,initial-scale=1.0"));
		} else if (type == 3) {
			setAttribute("lang", "en");
		}
	}

	@Override
	public final String toHtml() {
		switch (type) {
			case 3:
				return "<!DOCTYPE html>" + super.toHtml();
			default:
				return super.toHtml();
		}
	}
}
