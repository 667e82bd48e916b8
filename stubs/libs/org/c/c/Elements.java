// Stand-in for the HTML parser's element list; it holds org.c.c.g wrappers of jsoup elements.
package org.c.c;

import org.jsoup.nodes.Element;

import java.util.ArrayList;
import java.util.List;

public class Elements extends ArrayList<g> {

	Elements(List<Element> elements) {
		for (Element element : elements) {
			add(new g(element));
		}
	}

	/** The first element, or null. */
	public g k() {
		return isEmpty() ? null : get(0);
	}
}
