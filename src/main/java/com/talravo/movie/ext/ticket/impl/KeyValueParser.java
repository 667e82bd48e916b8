/*
 * Splits a cookie-style string of name=value pairs, separated by semicolons, into a map for lookup
 * by name.
 */
package com.talravo.movie.ext.ticket.impl;

import java.util.HashMap;

public class KeyValueParser {
	private HashMap<String,String> values = new HashMap<String,String>();
	
	public KeyValueParser(String baseUrl) {
		parse(baseUrl);
	}

	private void parse(String baseUrl) { 
		values.clear(); 
		String[] cookies = baseUrl.split(";");
		for (int i=0;i<cookies.length;i++) {
			// The limit of 2 keeps later '=' signs in the value, so "a=b=c" maps a to "b=c";
			// pieces without '=' are skipped, and names and values are trimmed.
			String[] kvCookie = cookies[i].split("=", 2); 
			if (kvCookie.length == 2) {
				values.put(kvCookie[0].trim(), kvCookie[1].trim());
			}
		}
	} 
	public String get(String key) {
		return values.get(key);
	}
}
