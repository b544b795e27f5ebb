// Stand-in for the Huawei ID service's signed-in account (com.huawei.hms.support.api.hwid).
package com.huawei.hms.support.api.hwid;

public class SignInHuaweiId {

    private final String openId;

    public SignInHuaweiId(String openId) {
        this.openId = openId;
    }

    public String getOpenId() {
        return openId;
    }
}
