/*
 * Maps the names AIR uses to call into the OPPO extension onto their function objects, and defines
 * the event name and function names they share. getFunctions returns a fresh twelve-entry map on
 * each call. The function names also serve as message prefixes: Purchase, GetToken and GetUserInfo
 * send "data_receive" events that start with their own key followed by a colon.
 */
package com.belviza.oppo;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

public class OPPOContext extends FREContext {

    /**
     * The event code passed to dispatchStatusEventAsync by the functions here; it is the same
     * literal the Huawei code uses.
     */
    public static final String DATA_RECEIVE = "data_receive";

    public static final String FUNCTION_INIT = "function_init";

    public static final String FUNCTION_LOGIN = "function_login";

    public static final String FUNCTION_TOKEN = "function_token";

    public static final String FUNCTION_USER = "function_user";

    public static final String FUNCTION_PAY = "function_pay";

    public static final String FUNCTION_EXIT = "function_exit";

    public static final String FUNCTION_MARKET = "function_market";

    public static final String FUNCTION_PUSH_REGIST = "function_push_regist";

    /**
     * The push-token name maps to GetRegistId, which returns the registration id directly rather
     * than sending an event.
     */
    public static final String FUNCTION_PUSH_TOKEN = "function_push_token";

    public static final String FUNCTION_PUSH_ALIASES = "function_push_aliases";

    public static final String FUNCTION_PUSH_TAGS = "function_push_tags";

    public static final String FUNCTION_PUSH_ChANNEL = "function_push_channel";

    @Override

    public void dispose() {}

    @Override

    public Map<String, FREFunction> getFunctions() {

        Map<String, FREFunction> functions = new HashMap<String, FREFunction>();

        functions.put(FUNCTION_INIT, new Init());

        functions.put(FUNCTION_LOGIN, new SignIn());

        functions.put(FUNCTION_TOKEN, new GetToken());

        functions.put(FUNCTION_USER, new GetUserInfo());

        functions.put(FUNCTION_PAY, new Purchase());

        functions.put(FUNCTION_EXIT, new Exit());

        functions.put(FUNCTION_MARKET, new GoMarket());

        functions.put(FUNCTION_PUSH_REGIST, new PushRegist());

        functions.put(FUNCTION_PUSH_TOKEN, new GetRegistId());

        functions.put(FUNCTION_PUSH_ALIASES, new SetAliases());

        functions.put(FUNCTION_PUSH_TAGS, new SetTags());

        functions.put(FUNCTION_PUSH_ChANNEL, new SetChannel());

        return functions;

    }

}
