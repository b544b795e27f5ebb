/*
 * Builds a new map of the fixed public parameters on each call; of the constructor arguments only
 * the access key id is kept.
 */
package com.aliyun.vodplayer.request;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * The public parameters every web API request carries. Callers add Version where the API needs it.
 */
public class PublicParams {
    private String mAccessKeyId;

    public PublicParams(String accessKeyId, String accessKeySecret) {
        mAccessKeyId = accessKeyId;
    }

    public Map<String, String> getParams() {
        // A new formatter is made per call because SimpleDateFormat is not thread-safe; the UTC
        // zone makes the literal Z true.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        Map<String, String> params = new HashMap<>();
        params.put("Format", "JSON");
        params.put("AccessKeyId", mAccessKeyId);
        params.put("SignatureMethod", "HMAC-SHA1");
        params.put("SignatureVersion", "1.0");
        // A fresh nonce per call, so two requests built in the same second still differ.
        params.put("SignatureNonce", UUID.randomUUID().toString());
        params.put("Timestamp", format.format(new Date()));
        return params;
    }
}
