/*
 * Starts a Huawei in-app payment from nine positional string arguments and reports the outcome to
 * AIR as a "data_receive" status event. call stores the context and both keys in static fields,
 * builds a PayReq, signs it with the private key and hands it to HMSAgent.Pay. The result handler
 * later checks the returned data against the public key. Because these fields are static, the
 * latest call's context and keys are the ones any pending result handler uses.
 */
package com.belviza.huawei;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.pay.PaySignUtil;
import com.huawei.android.hms.agent.pay.handler.PayHandler;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.pay.PayResultInfo;

import java.util.Locale;

public class Purchase implements FREFunction {

    /**
     * The context that sendMessage dispatches to. It is set at the start of each call and is null
     * until the first call.
     */
    private static FREContext _context = null;

    /**
     * The key the result handler uses to verify the signed result; each call overwrites it.
     */
    private static String pay_public_key;

    private static String pay_private_key;

    @Override

    public FREObject call(FREContext context, FREObject[] passedArgs) {

        try {

            Log.i("ContentValues", "huawei ane pay");

            _context = context;

            // Arguments are read by index 0 to 8. Fewer than nine, or a non-string, throws, and
            // the failure is reported as "function_pay:failt:error".
            String requestId = passedArgs[0].getAsString();

            String productId = passedArgs[1].getAsString();

            String productName = passedArgs[2].getAsString();

            String productPrice = passedArgs[3].getAsString();

            String applicationId = passedArgs[4].getAsString();

            String merchantId = passedArgs[5].getAsString();

            String merchantName = passedArgs[6].getAsString();

            pay_public_key = passedArgs[7].getAsString();

            pay_private_key = passedArgs[8].getAsString();

            PayReq payReq = new PayReq();

            payReq.requestId = requestId;

            payReq.productName = productName;

            // The product name also serves as the description.
            payReq.productDesc = productName;

            payReq.applicationID = applicationId;

            payReq.merchantId = merchantId;

            // productPrice is in hundredths: "1999" becomes "19.99", "5" becomes "0.05", with a
            // point in any locale. A non-numeric price throws here, so no payment starts and
            // "function_pay:failt:error" is sent.
            payReq.amount = String.format(Locale.US, "%.2f", Double.parseDouble(productPrice) / 100);

            // Country and currency are fixed to "CN" and "CNY" for every order, whatever the
            // caller passes.
            payReq.country = "CN";

            payReq.currency = "CNY";

            payReq.sdkChannel = 1;

            payReq.urlVer = "2";

            payReq.merchantName = merchantName;

            payReq.serviceCatalog = "X5";

            // The product id travels in extReserved rather than in a product field.
            payReq.extReserved = productId;

            // The signature is computed after every other field is set, so any field assigned
            // after this line would not be covered by it.
            payReq.sign = PaySignUtil.calculateSignString(payReq, pay_private_key);

            HMSAgent.Pay.pay(payReq, new PayHandler() {

                @Override

                public void onResult(int retCode, PayResultInfo payResultInfo) {

                    // Success needs both a zero code and a result object. Otherwise the code is
                    // appended; for example, retCode 5 gives "function_pay:failt:5".
                    if (retCode == 0 && payResultInfo != null) {

                        // A result whose signature does not match the public key is reported as an
                        // error, not as a success.
                        boolean rst = PaySignUtil.checkSign(payResultInfo, pay_public_key);

                        if (rst) {

                            sendMessage(HwContext.FUNCTION_PAY + ":success");

                        } else {

                            sendMessage(HwContext.FUNCTION_PAY + ":failt:error");

                        }

                    } else {

                        sendMessage(HwContext.FUNCTION_PAY + ":failt:" + retCode);

                    }

                }

            });

        } catch(Exception e) {

            Log.d("pay", e.getMessage());

            sendMessage(HwContext.FUNCTION_PAY + ":failt:error");

        }

        return null;

    }

    /**
     * Dispatches msg to AIR as a "data_receive" status event on the stored context; nothing is
     * sent if call has never run.
     */
    private void sendMessage(String msg) {

        Log.i("HUAWEI", msg);

        if(_context != null) {

            _context.dispatchStatusEventAsync("data_receive", msg);

        }

    }

}
