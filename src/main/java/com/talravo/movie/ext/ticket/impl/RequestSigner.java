/*
 * Fills a URL template with a timestamp, a signature and the URL-encoded order. The signature is
 * CryptoUtil.sign applied to a string formatted from a key prefix, the timestamp, the template's
 * appKey and the order. Any exception makes buildSignedUrl return null.
 */
package com.talravo.movie.ext.ticket.impl;

import com.talravo.movie.util.CryptoUtil;

import java.net.URLEncoder;

public class RequestSigner {
    public static String buildSignedUrl(String template, String urlKey, String order) {
        try {
            String appKey = extractAppKey(template);
            // The millisecond clock multiplied by 100, e.g. 1234 ms gives '123400'.
            String timestamp = "" + System.currentTimeMillis() * 100L;
            String keyPrefix = getKeyPrefix(urlKey);
            String signData = String.format("", new Object[]{keyPrefix, timestamp, appKey, order});
            String signature = CryptoUtil.sign(signData);
            String escapedOrder = URLEncoder.encode(order);
            // The template's format specifiers receive timestamp, signature and encoded order, in
            // that order.
            return String.format(template, new Object[]{timestamp, signature, escapedOrder});
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the value of the first '&'-separated part that starts with 'appKey=', e.g.
     * 'x=1&appKey=abc' gives 'abc'. A part with text before 'appKey=' does not match, and no match
     * gives null.
     */
    private static String extractAppKey(String template) {
        String[] parts = template.split("&");
        String appKey = null;

        for(int i = 0; i < parts.length; ++i) {
            String part = parts[i];
            if(part != null && part.startsWith("appKey=")) {
                String[] kv = part.split("=");
                appKey = kv[1];
                break;
            }
        }

        return appKey;
    }

    /**
     * Keeps the text before the first '_' of the parsed value; a parse failure returns null.
     */
    private static String getKeyPrefix(String urlKey) {
        String result = null;

        try {
            KeyValueParser parser = new KeyValueParser(urlKey);
            String rawValue = parser.get("");
            result = rawValue.split("_")[0];
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }
}
