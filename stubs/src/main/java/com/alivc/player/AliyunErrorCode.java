// Stand-in for the player engine library's error codes (com.alivc.player.AliyunErrorCode): each code with its description.
package com.alivc.player;

import android.content.Context;

public enum AliyunErrorCode {
    ALIVC_ERR_NO_NETWORK(4001, "No network connection"),
    ALIVC_ERR_DATA_ERROR(4002, "Data error in the server response"),
    ALIVC_ERR_REQUEST_ERROR(4003, "Request failed"),
    ALIVC_ERR_AUTH_EXPIRED(4004, "Authorization expired"),
    ALIVC_ERR_QEQUEST_SAAS_SERVER_ERROR(4005, "VOD server error"),
    ALIVC_ERR_QEQUEST_MTS_SERVER_ERROR(4006, "MTS server error"),
    ALIVC_ERROR_PLAYAUTH_PARSE_FAILED(4007, "Play auth cannot be parsed"),
    ALIVC_ERR_DOWNLOAD_NO_MATCH(4101, "No downloadable rendition matches"),
    ALIVC_ERR_DOWNLOAD_NO_PERMISSION(4102, "Download is not allowed for this video");

    private final int code;
    private final String description;

    AliyunErrorCode(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    /**
     * This stub ignores the context and always returns the fixed English text, whereas the library
     * uses the context to look up a localized description.
     */
    public String getDescription(Context context) {
        return description;
    }
}
