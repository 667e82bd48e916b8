// Stand-in for the HTML parser's element (a parsed page is one too); it wraps a jsoup Element.
package org.c.c;

import org.jsoup.nodes.Element;

public class g {

	private final Element element;

	public g(Element element) {
		this.element = element;
	}

	/** The element with this id, or null. */
	public g q(String id) {
		Element found = element.getElementById(id);
		return found == null ? null : new g(found);
	}

	/** The elements with this tag name. */
	public Elements f(String tag) {
		return new Elements(element.getElementsByTag(tag));
	}

	public Elements s() {
		return new Elements(element.children());
	}

	/** The value of an attribute, or "". */
	public String H(String attribute) {
		return element.attr(attribute);
	}

	/** The text of the element and its children. */
	public String B() {
		return element.text();
	}
}
