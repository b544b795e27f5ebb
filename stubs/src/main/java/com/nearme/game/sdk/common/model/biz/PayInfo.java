// Stand-in for the OPPO game centre SDK (com.nearme.game.sdk): what a single payment is for.
package com.nearme.game.sdk.common.model.biz;

public class PayInfo {

    private final String orderId;

    private final String attach;

    private final int amount;

    private String productDesc;

    private String productName;

    private boolean useCachedChannel;

    private String callbackUrl;

    public PayInfo(String orderId, String attach, int amount) {
        this.orderId = orderId;
        this.attach = attach;
        this.amount = amount;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setUseCachedChannel(boolean useCachedChannel) {
        this.useCachedChannel = useCachedChannel;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }
}
