// Stand-in for the Huawei pay service's payment result (com.huawei.hms.support.api.pay).
package com.huawei.hms.support.api.pay;

public class PayResultInfo {
    public int returnCode;
    public String orderID;
    public String amount;
    public String time;
    public String requestId;
    public String userName;
    public String errMsg;
    public String sign;
}
