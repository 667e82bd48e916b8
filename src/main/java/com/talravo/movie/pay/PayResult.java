/*
 * Extracts the status code from the payment SDK's raw answer. parseResult must run before
 * getResultStatus, which returns null until then and stays null when no status is found.
 */
package com.talravo.movie.pay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The payment SDK's raw answer, "resultStatus={9000};memo={...};result={...}". Status 9000 is
 * paid, 8000 is waiting for confirmation, anything else is not paid.
 */
public class PayResult {

	/**
	 * Captures what lies between the braces after resultStatus=; for example,
	 * "resultStatus={9000};memo={}" gives "9000".
	 */
	private static final Pattern STATUS = Pattern.compile("resultStatus=\\{([^}]*)\\}");

	private final String raw;
	private String resultStatus;

	public PayResult(String raw) {
		this.raw = raw;
	}

	public void parseResult() {
		Matcher matcher = STATUS.matcher(raw);
		if (matcher.find()) {
			resultStatus = matcher.group(1);
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
