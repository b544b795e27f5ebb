/*
 * Starts an OPPO single payment from five positional string arguments and reports the result to
 * AIR as "function_pay:success", ":failed" or ":cancel" in a "data_receive" event. The context is
 * held in a static field and set before anything can throw, so both the callback and the exception
 * path can dispatch. A later call replaces it, so the results of an earlier pending payment go to
 * the newer context.
 */
package com.belviza.oppo;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.SinglePayCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;

public class Purchase implements FREFunction {

    private static FREContext _context = null;

    @Override

    public FREObject call(FREContext context, FREObject[] passedArgs) {

        try {

            Log.i("ContentValues", "OPPO ane pay");

            _context = context;

            String orderId = passedArgs[0].getAsString();

            String productId = passedArgs[1].getAsString();

            String productName = passedArgs[2].getAsString();

            String productPrice = passedArgs[3].getAsString();

            String callbackUrl = passedArgs[4].getAsString();

            // The price argument must be a plain integer such as "600". "6.00" or an empty string
            // throws, so no payment starts and "function_pay:failed" is sent.
            int productCount = Integer.parseInt(productPrice);

            // The parsed integer is passed to PayInfo unchanged as its third argument, with no
            // scaling.
            PayInfo payInfo = new PayInfo(orderId, productId, productCount);

            // The product name also fills the description.
            payInfo.setProductDesc(productName);

            payInfo.setProductName(productName);

            payInfo.setUseCachedChannel(false);

            payInfo.setCallbackUrl(callbackUrl);

            GameCenterSDK.getInstance().doSinglePay(_context.getActivity(), payInfo, new SinglePayCallback() {

                @Override

                public void onSuccess(String resultMsg) {

                    sendMessage(OPPOContext.FUNCTION_PAY + ":success");

                }

                @Override

                public void onFailure(String resultMsg, int resultCode) {

                    // Result code 1004 is reported as a cancel; every other failure code is
                    // reported as "failed".
                    if(1004 != resultCode) {

                        sendMessage(OPPOContext.FUNCTION_PAY + ":failed");

                    } else {

                        sendMessage(OPPOContext.FUNCTION_PAY + ":cancel");

                    }

                }

                // Carrier and SMS payment callbacks send nothing to AIR.
                @Override

                public void onCallCarrierPay(PayInfo payInfo, boolean isSmsPay) {}

            });

        } catch(Exception e) {

            Log.d("pay", e.getMessage());

            sendMessage(OPPOContext.FUNCTION_PAY + ":failed");

        }

        return null;

    }

    private void sendMessage(String msg) {

        Log.i("OPPO", msg);

        if(_context != null) {

            _context.dispatchStatusEventAsync(OPPOContext.DATA_RECEIVE, msg);

        }

    }

}
