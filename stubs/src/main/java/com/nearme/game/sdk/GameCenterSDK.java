// Stand-in for the OPPO game centre SDK (com.nearme.game.sdk): sign-in, token, user info, single pay, exit.
package com.nearme.game.sdk;

import android.app.Activity;

import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.callback.SinglePayCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.nearme.game.sdk.common.model.biz.ReqUserInfoParam;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class GameCenterSDK {

    /** Result code for a payment made; any other code is a failure passed to onFailure. */
    public static final int PAY_SUCCESS = 0;

    private static final int PAY_UNPAID = 1010;

    private static final int NOT_SIGNED_IN = 1011;

    private static GameCenterSDK instance;

    private static String account;

    private static int nextPayResult = PAY_UNPAID;

    private final String appSecret;

    private String signedIn;

    private GameCenterSDK(String appSecret) {
        this.appSecret = appSecret;
    }

    /** Host side: the account the player signs in with (null: nobody can sign in). */
    public static void setAccount(String playerAccount) {
        account = playerAccount;
    }

    /** Host side: the result of the next payment only (PAY_SUCCESS or a failure code); by default unpaid. */
    public static void setNextPayResult(int resultCode) {
        nextPayResult = resultCode;
    }

    public static void init(String appSecret, Activity activity) {
        if (appSecret == null || appSecret.isEmpty()) {
            throw new IllegalStateException("appSecret is required");
        }
        instance = new GameCenterSDK(appSecret);
    }

    public static GameCenterSDK getInstance() {
        if (instance == null) {
            throw new IllegalStateException("GameCenterSDK.init has not been called");
        }
        return instance;
    }

    public void doLogin(Activity activity, ApiCallback callback) {
        signedIn = account;
        if (signedIn == null) {
            callback.onFailure("no account to sign in", NOT_SIGNED_IN);
        } else {
            callback.onSuccess(signedIn + " signed in");
        }
    }

    public void doGetTokenAndSsoid(ApiCallback callback) {
        if (signedIn == null) {
            callback.onFailure("not signed in", NOT_SIGNED_IN);
            return;
        }
        try {
            callback.onSuccess(new JSONObject().put("token", token()).put("ssoid", ssoid()).toString());
        } catch (JSONException e) {
            callback.onFailure(e.getMessage(), NOT_SIGNED_IN);
        }
    }

    public void doGetUserInfo(ReqUserInfoParam param, ApiCallback callback) {
        if (signedIn == null || !token().equals(param.getToken()) || !ssoid().equals(param.getSsoid())) {
            callback.onFailure("invalid token or ssoid", NOT_SIGNED_IN);
            return;
        }
        try {
            callback.onSuccess(new JSONObject().put("ssoid", ssoid()).put("userName", signedIn).toString());
        } catch (JSONException e) {
            callback.onFailure(e.getMessage(), NOT_SIGNED_IN);
        }
    }

    public void doSinglePay(Activity activity, PayInfo payInfo, SinglePayCallback callback) {
        int result = nextPayResult;
        nextPayResult = PAY_UNPAID;
        if (result == PAY_SUCCESS) {
            callback.onSuccess("paid");
        } else {
            callback.onFailure(result == PAY_UNPAID ? "unpaid" : "payment failed", result);
        }
    }

    /** The real SDK asks the player first; here the player confirms at once. */
    public void onExit(Activity activity, GameExitCallback callback) {
        callback.exitGame();
    }

    private String token() {
        return id(appSecret + ":" + signedIn);
    }

    private String ssoid() {
        return id(signedIn);
    }

    private static String id(String seed) {
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }
}
