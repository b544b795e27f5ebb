/*
 * Signs a request with the access key secret given at construction. getFinalUrl merges and encodes
 * the parameters, builds the string to sign and appends the signature from sign(). percentEncode
 * is applied to each key and value, to the whole query and to the signature.
 */
package com.aliyun.vodplayer.request;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Builds the signed request URL: public and action parameters (null values left out) sorted by
 * name and percent-encoded, signed with HMAC-SHA1 keyed by secret + "&" over
 * method + "&%2F&" + the encoded query.
 */
public class ParamsUtil {
    private String mAccessKeySecret;

    public ParamsUtil(String accessKeyId, String accessKeySecret) {
        mAccessKeySecret = accessKeySecret;
    }

    public String getFinalUrl(String baseUrl, String method, Map<String, String> publicParams, Map<String, String> params) {
        // TreeMap sorts by name, and putAll lets an action parameter replace a public one of the
        // same name.
        Map<String, String> sorted = new TreeMap<>(publicParams);
        sorted.putAll(params);
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(percentEncode(entry.getKey())).append('=').append(percentEncode(entry.getValue()));
        }
        // The query is encoded a second time here, so its & and = become %26 and %3D in the string
        // to sign, while the URL carries it encoded once.
        String stringToSign = method + "&" + percentEncode("/") + "&" + percentEncode(query.toString());
        return baseUrl + "?" + query + "&Signature=" + percentEncode(sign(stringToSign));
    }

    private String sign(String stringToSign) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec((mAccessKeySecret + "&").getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            byte[] signature = mac.doFinal(stringToSign.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(signature, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String percentEncode(String value) {
        try {
            // URLEncoder writes a space as +, leaves * as it is and turns ~ into %7E. The
            // replacements make "a b*~" come out as a%20b%2A~ instead of a+b*%7E.
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
