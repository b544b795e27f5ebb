/*
 * Robolectric tests for HwContext's functions that record only the level of each status event. The
 * call helper idles the main looper after each function, so events dispatched asynchronously are
 * in the list before the assertions run. logged checks the messages written through Log.
 */
package com.belviza.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.adobe.fre.FREObject;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.hms.support.api.entity.pay.PayReq;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HwContextTest {

    private final HwContext ctx = new HwContext();

    private final List<String> events = new ArrayList<>();

    @Before
    public void attach() {
        // Only the level is kept, so the expected strings begin with the function name.
        ctx.attach(Robolectric.buildActivity(Activity.class).setup().get(), (code, level) -> events.add(level));
    }

    private FREObject call(String name, String... args) throws Exception {
        FREObject[] objects = new FREObject[args.length];
        for (int i = 0; i < args.length; i++) {
            objects[i] = FREObject.newObject(args[i]);
        }
        FREObject result = ctx.getFunctions().get(name).call(ctx, objects);
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    private static boolean logged(String msg) {
        return ShadowLog.getLogs().stream().anyMatch(item -> item.msg.equals(msg));
    }

    @Test
    public void initConnectAndUpdateReturnNullAndLog() throws Exception {
        // Each of these returns null, and only the log shows that it ran.
        assertNull(call("function_init"));
        assertNull(call("function_connect"));
        assertNull(call("function_update"));
        assertTrue(logged("huawei ane init") && logged("huawei ane connect success") && logged("huawei ane update"));
    }

    @Test
    public void loginFailsWithoutAccountAndSucceedsWithOne() throws Exception {
        // With no account, login fails with NOT_SIGNED_IN; with an account, it reports that
        // account's id.
        HMSAgent.Hwid.setAccount(null);
        call("function_login");
        HMSAgent.Hwid.setAccount("open-7");
        call("function_login");
        assertEquals(List.of("function_login:failed:" + HMSAgent.Hwid.NOT_SIGNED_IN, "function_login:success:open-7"), events);
    }

    /**
     * Runs under a German locale, where the default decimal mark is a comma, to show that the
     * price 1999 still becomes the amount 19.99.
     */
    @Test
    @Config(qualifiers = "de-rDE")
    public void paySendsASignedRequestAndReportsEachResult() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair keys = generator.generateKeyPair();
        String privateKey = Base64.getEncoder().encodeToString(keys.getPrivate().getEncoded());
        String otherKey = Base64.getEncoder().encodeToString(generator.generateKeyPair().getPrivate().getEncoded());
        String[] args = {"req-1", "gem", "Gems", "1999", "app", "merchant", "Shop", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()), privateKey};
        call("function_pay", args);
        PayReq req = HMSAgent.Pay.getLastRequest();
        Signature check = Signature.getInstance("SHA256withRSA");
        check.initVerify(keys.getPublic());
        // The expected signed content is the request's fields in alphabetical order as key=value
        // pairs joined by &. It has amount 19.99, and extReserved carries the product id gem.
        check.update(("amount=19.99&applicationID=app&country=CN&currency=CNY&extReserved=gem&merchantId=merchant&merchantName=Shop"
                + "&productDesc=Gems&productName=Gems&requestId=req-1&sdkChannel=1&serviceCatalog=X5&urlVer=2").getBytes(StandardCharsets.UTF_8));
        assertTrue(check.verify(Base64.getDecoder().decode(req.sign)));
        // A result signed with the matching private key passes the public-key check and reports
        // success. A result signed with the other key fails the check and reports failt:error.
        HMSAgent.Pay.setNextResult(0, privateKey);
        call("function_pay", args);
        HMSAgent.Pay.setNextResult(0, otherKey);
        call("function_pay", args);
        PayReq sent = HMSAgent.Pay.getLastRequest();
        // A non-numeric price throws before any request is sent, so the last request stays the
        // same object and failt:error is reported.
        args[3] = "free";
        call("function_pay", args);
        assertSame(sent, HMSAgent.Pay.getLastRequest());
        // The first call had no result set and is expected to report failt with UNPAID.
        assertEquals(List.of("function_pay:failt:" + HMSAgent.Pay.UNPAID, "function_pay:success", "function_pay:failt:error",
                "function_pay:failt:error"), events);
    }
}
