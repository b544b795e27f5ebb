/*
 * Robolectric tests that drive OPPOContext's functions with string arguments on a new activity and
 * record each status event as "code level". setUp clears the game center account, turns push
 * support on and runs function_init, so each test starts signed out with push available. The tests
 * cover login and token events, user checks, pay results, exit, the market link, push registration
 * and token, aliases, tags and notification channels.
 */
package com.belviza.oppo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.adobe.fre.FREObject;
import com.coloros.mcssdk.PushManager;
import com.nearme.game.sdk.GameCenterSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OPPOContextTest {

    private final List<String> events = new ArrayList<>();
    private Activity activity;
    private OPPOContext ctx;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ctx = new OPPOContext();
        ctx.attach(activity, (code, level) -> events.add(code + " " + level));
        GameCenterSDK.setAccount(null);
        PushManager.setSupportPush(true);
        call("function_init", "app-secret");
    }

    private FREObject call(String name, String... args) throws Exception {
        FREObject[] objects = new FREObject[args.length];
        for (int i = 0; i < args.length; i++) {
            objects[i] = FREObject.newObject(args[i]);
        }
        // Returns the function's own result, which the push token tests read.
        return ctx.getFunctions().get(name).call(ctx, objects);
    }

    /** Signs the given account in and returns its "function_token:<token>:<ssoid>" event. */
    private String signIn(String account) throws Exception {
        GameCenterSDK.setAccount(account);
        call("function_login");
        // Login's last event is the token event.
        String token = events.get(events.size() - 1);
        // Clearing leaves the list empty for the test's own calls.
        events.clear();
        return token;
    }

    @Test
    public void loginSendsSuccessThenTokenOrFailsWithoutAccount() throws Exception {
        GameCenterSDK.setAccount("player1");
        call("function_login");
        // Login first reports success with the account's message, then sends a token event made of
        // two parts of word characters.
        assertEquals("data_receive function_login:success:player1 signed in", events.get(0));
        assertTrue(events.get(1).matches("data_receive function_token:\\w+:\\w+"));

        events.clear();
        GameCenterSDK.setAccount(null);
        call("function_login");
        assertEquals(Collections.singletonList("data_receive function_login:failed:no account to sign in"), events);
    }

    @Test
    public void tokenSendsTheSignedInAccountsTokenAndSsoid() throws Exception {
        String token = signIn("player1");
        call("function_token");
        assertEquals(Collections.singletonList(token), events);
    }

    @Test
    public void userAnswersForTheAccountsTokenAndSsoidOnly() throws Exception {
        // Splitting "data_receive function_token:<token>:<ssoid>" on colons gives the prefix, the
        // token and the ssoid, in that order.
        String[] parts = signIn("player1").split(":");
        call("function_user", parts[1], parts[2]);
        assertTrue(events.get(0).startsWith("data_receive function_user:success:"));
        // The same token with a different ssoid is refused.
        call("function_user", parts[1], "other-ssoid");
        assertEquals("data_receive function_user:failed:invalid token or ssoid", events.get(1));
    }

    @Test
    public void payReportsUnpaidSuccessCancelAndFailsNonIntegerPrice() throws Exception {
        String[] order = {"order1", "gem", "Gems", "600", "https://game.test/pay"};
        GameCenterSDK.setNextPayResult(GameCenterSDK.PAY_SUCCESS);
        // The price 6.00 fails integer parsing before any pay call, so the success result set just
        // above goes to the next call instead.
        call("function_pay", "order2", "gem", "Gems", "6.00", "https://game.test/pay");
        call("function_pay", order);
        // The third call, with no result set, is expected to fail, and the result 1004 then
        // reports cancel.
        call("function_pay", order);
        GameCenterSDK.setNextPayResult(1004);
        call("function_pay", order);
        assertEquals(Arrays.asList("data_receive function_pay:failed", "data_receive function_pay:success",
                "data_receive function_pay:failed", "data_receive function_pay:cancel"), events);
    }

    @Test
    public void exitFinishesTheGame() throws Exception {
        call("function_exit");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void marketOpensTheUrlInTheMarketApp() throws Exception {
        call("function_market", "market://details?id=com.belviza.game");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("market://details?id=com.belviza.game"), intent.getData());
        // The market intent views the given URL and is limited to the market app's package.
        assertEquals("com.oppo.market", intent.getPackage());
    }

    @Test
    public void pushRegistThenPushTokenGivesTheRegistrationId() throws Exception {
        call("function_push_regist", "app-key", "app-secret");
        // The registration id is whatever follows the success prefix.
        String id = events.get(0).substring("data_receive function_push_regist:success:".length());
        // function_push_token returns that same id as a return value, not as an event.
        assertEquals(id, call("function_push_token").getAsString());
        assertFalse(id.isEmpty());
    }

    @Test
    public void pushUnsupportedRegistersNothingAndGivesEmptyToken() throws Exception {
        // Without push support, registration sends nothing and the token stays empty.
        PushManager.setSupportPush(false);
        call("function_push_regist", "app-key", "app-secret");
        assertEquals("", call("function_push_token").getAsString());
        assertTrue(events.isEmpty());
    }

    @Test
    public void aliasesAndTagsAreEachKeptAndEachResumesPush() throws Exception {
        PushManager push = PushManager.getInstance();
        // Counts are compared with the starting value, so earlier resumes don't matter.
        int resumes = push.getResumeCount();
        call("function_push_aliases", "alias1");
        assertEquals(Collections.singletonList("alias1"), push.getAliases());
        assertEquals(resumes + 1, push.getResumeCount());
        call("function_push_tags", "tag1");
        assertEquals(Collections.singletonList("tag1"), push.getTags());
        assertEquals(resumes + 2, push.getResumeCount());
    }

    @Test
    public void pushChannelCreatesChannelAndOpensNotificationSettings() throws Exception {
        // Push is registered and its event cleared before the channel call.
        call("function_push_regist", "app-key", "app-secret");
        events.clear();
        // The channel has id news and name News. One event names the id, and then the app's
        // notification settings open for its own package.
        call("function_push_channel", "news", "News");
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("News", manager.getNotificationChannel("news").getName().toString());
        assertEquals(Collections.singletonList("data_receive function_push_channel:news"), events);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, intent.getAction());
        assertEquals(activity.getPackageName(), intent.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }
}
