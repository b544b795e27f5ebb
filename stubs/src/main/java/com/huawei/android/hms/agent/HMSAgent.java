// Stand-in for the Huawei HMS agent (com.huawei.android.hms.agent): connect, update check, Huawei ID
// sign-in and pay. Results arrive on the main thread, as the agent delivers them. Sign-in knows
// only the account the host gives it; pay answers unpaid unless a test sets the next result.
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.huawei.android.hms.agent.common.handler.CheckUpdateHandler;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.hwid.handler.SignInHandler;
import com.huawei.android.hms.agent.pay.PaySignUtil;
import com.huawei.android.hms.agent.pay.handler.PayHandler;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;
import com.huawei.hms.support.api.pay.PayResultInfo;

import java.security.GeneralSecurityException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public final class HMSAgent {

    /** Nothing to set up: the stand-in holds no service connection. */
    public static void init(Activity activity) {
    }

    /** Answers connected (0). */
    public static void connect(Activity activity, ConnectHandler handler) {
        deliver(() -> handler.onConnect(0));
    }

    /** Answers no update (0) when a handler is given. */
    public static void checkUpdate(Activity activity, CheckUpdateHandler handler) {
        if (handler != null) {
            deliver(() -> handler.onResult(0));
        }
    }

    private static void deliver(Runnable result) {
        new Handler(Looper.getMainLooper()).post(result);
    }

    public static final class Hwid {

        /** The code sign-in answers when no account is signed in. */
        public static final int NOT_SIGNED_IN = 1;

        private static String account;

        /** Called by the host: the open id of the account signed in on the device (null: none). */
        public static void setAccount(String openId) {
            account = openId;
        }

        public static void signIn(boolean forceLogin, SignInHandler handler) {
            String openId = account;
            deliver(() -> handler.onResult(openId == null ? NOT_SIGNED_IN : 0, openId == null ? null : new SignInHuaweiId(openId)));
        }
    }

    public static final class Pay {

        /** The code pay answers when nothing was paid. */
        public static final int UNPAID = 1;

        private static int nextCode = UNPAID;

        private static String nextSignKey;

        private static PayReq lastRequest;

        /**
         * Called by a test: the next pay answers this code, with a result built from the request and
         * signed with this private key (Base64 PKCS#8) as the pay service signs; a null key gives no result.
         */
        public static void setNextResult(int code, String signKey) {
            nextCode = code;
            nextSignKey = signKey;
        }

        /** The last request that went out. */
        public static PayReq getLastRequest() {
            return lastRequest;
        }

        public static void pay(PayReq req, PayHandler handler) {
            lastRequest = req;
            int code = nextCode;
            String signKey = nextSignKey;
            nextCode = UNPAID;
            nextSignKey = null;
            PayResultInfo info = signKey == null ? null : result(req, code, signKey);
            deliver(() -> handler.onResult(code, info));
        }

        private static PayResultInfo result(PayReq req, int code, String signKey) {
            PayResultInfo info = new PayResultInfo();
            info.returnCode = code;
            info.orderID = UUID.randomUUID().toString().replace("-", "");
            info.amount = req.amount;
            info.time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
            info.requestId = req.requestId;
            info.userName = req.merchantId;
            info.errMsg = code == 0 ? "success" : "failed";
            try {
                info.sign = PaySignUtil.sign(info, signKey);
            } catch (GeneralSecurityException e) {
                throw new IllegalArgumentException(e);
            }
            return info;
        }
    }
}
