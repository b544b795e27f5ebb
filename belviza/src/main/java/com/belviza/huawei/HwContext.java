/*
 * Maps the names AIR uses to call into the Huawei extension onto their function objects.
 * getFunctions builds a fresh five-entry map on each call. The login and pay names also serve as
 * prefixes in the status messages that SignIn and Purchase send back.
 */
package com.belviza.huawei;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

public class HwContext extends FREContext {

    public static final String FUNCTION_INIT = "function_init";

    public static final String FUNCTION_CONNECT = "function_connect";

    public static final String FUNCTION_LOGIN = "function_login";

    public static final String FUNCTION_PAY = "function_pay";

    public static final String FUNCTION_UPDATE = "function_update";

    @Override

    public void dispose() {}

    @Override

    public Map<String, FREFunction> getFunctions() {

        Map<String, FREFunction> functions = new HashMap<String, FREFunction>();

        functions.put(FUNCTION_INIT, new Init());

        functions.put(FUNCTION_CONNECT, new Connect());

        functions.put(FUNCTION_LOGIN, new SignIn());

        functions.put(FUNCTION_PAY, new Purchase());

        functions.put(FUNCTION_UPDATE, new Update());

        return functions;

    }

}
