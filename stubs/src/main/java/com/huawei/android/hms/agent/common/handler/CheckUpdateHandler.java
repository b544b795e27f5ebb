// Stand-in for the Huawei HMS agent's update-check callback (com.huawei.android.hms.agent).
package com.huawei.android.hms.agent.common.handler;

public interface CheckUpdateHandler {
    void onResult(int rst);
}
