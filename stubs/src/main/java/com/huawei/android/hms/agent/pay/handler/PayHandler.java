// Stand-in for the Huawei HMS agent's pay callback (com.huawei.android.hms.agent).
package com.huawei.android.hms.agent.pay.handler;

import com.huawei.hms.support.api.pay.PayResultInfo;

public interface PayHandler {
    void onResult(int retCode, PayResultInfo payInfo);
}
