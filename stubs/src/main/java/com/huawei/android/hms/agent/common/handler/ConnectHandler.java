// Stand-in for the Huawei HMS agent's connect callback (com.huawei.android.hms.agent).
package com.huawei.android.hms.agent.common.handler;

public interface ConnectHandler {
    void onConnect(int rst);
}
