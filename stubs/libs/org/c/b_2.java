// Stand-in for the HTML parser the app was built with; it hands on to jsoup.
package org.c;

import org.c.c.g;
import org.jsoup.Jsoup;

public class b_2 {

	/** Parses a whole page. */
	public static g a(String html) {
		return new g(Jsoup.parse(html));
	}
}
