// Stand-in for the Huawei pay service's payment request (com.huawei.hms.support.api.entity.pay).
package com.huawei.hms.support.api.entity.pay;

public class PayReq {
    public String requestId;
    public String productName;
    public String productDesc;
    public String applicationID;
    public String merchantId;
    public String merchantName;
    public String amount;
    public String country;
    public String currency;
    public int sdkChannel;
    public String urlVer;
    public String serviceCatalog;
    public String extReserved;
    public String sign;
}
