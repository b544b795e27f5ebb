/*
 * Drives the weixin extension's context the way the AIR runtime would: functions are called by
 * name with string arguments, and status events are collected in a list. WeixinShared holds static
 * api and context fields; register fills them and launch reads them, so launch works only after
 * register. Those fields outlive a single test, which is why one test clears them itself.
 * ChatApp.install puts the chat app's package and provider on the Robolectric device, so the SDK
 * finds the app and its requests are recorded.
 */
package com.belviza.weixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.adobe.fre.FREObject;
import com.belviza.weixin.ane.WexinContext;
import com.belviza.weixin.function.WeixinShared;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import chatapp.ChatApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
// The SDK's classes (class version 51) carry no stack map frames: instrumenting them lets the JVM verify them.
@Config(instrumentedPackages = "com.tencent.mm.opensdk")
public class WeixinTest {

	/**
	 * Events are stored as "code level" strings, in dispatch order. JUnit makes a new test
	 * instance per test, so each test starts with an empty list.
	 */
	private final List<String> events = new ArrayList<String>();
	private Activity activity;
	private WexinContext context;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		context = new WexinContext();
		// The context must be attached before any function runs, since functions reach the
		// activity and dispatch events through it.
		context.attach(activity, (code, level) -> events.add(code + " " + level));
	}

	/**
	 * Wraps each string in an FREObject and invokes the function with that name; the name must be
	 * a key of getFunctions().
	 */
	private FREObject call(String name, String... args) throws Exception {
		FREObject[] objects = new FREObject[args.length];
		for (int i = 0; i < args.length; i++) objects[i] = FREObject.newObject(args[i]);
		return context.getFunctions().get(name).call(context, objects);
	}

	@Test
	public void registerCreatesApiAndRegistersAppId() throws Exception {
		ChatApp.install(activity);
		call(WexinContext.FUNCTION_REGISTER, "wx-app-id");
		assertNotNull(WeixinShared.api);
		assertEquals(context, WeixinShared.context);
		// Register broadcasts the app id to the chat app. The first broadcast recorded on the
		// application is the one checked.
		Intent sent = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
		assertEquals("com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER", sent.getAction());
		assertEquals("weixin://registerapp?appid=wx-app-id", sent.getStringExtra("_mmessage_content"));
	}

	@Test
	public void launchSendsReleaseRequestToInstalledApp() throws Exception {
		ChatApp chatApp = ChatApp.install(activity);
		call(WexinContext.FUNCTION_REGISTER, "wx-app-id");
		call(WexinContext.FUNCTION_LAUNCH_MINI_PROGRAM, "gh_mini", "pages/index");
		// ChatApp records the selection arguments of each query. Only the first four of the first
		// request are compared: app id, mini program name, page path, and the release type written
		// as a string.
		assertEquals(Arrays.asList("wx-app-id", "gh_mini", "pages/index", "" + WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE),
				Arrays.asList(chatApp.requests.get(0)).subList(0, 4));
		// A successful launch dispatches no status event.
		assertEquals(0, events.size());
	}

	@Test
	public void launchWithoutChatAppShowsToastAndSendsNothing() throws Exception {
		// Without ChatApp.install the SDK finds no chat app, so launch shows a toast and neither
		// sends a request nor dispatches an event.
		call(WexinContext.FUNCTION_REGISTER, "wx-app-id");
		call(WexinContext.FUNCTION_LAUNCH_MINI_PROGRAM, "gh_mini", "pages/index");
		assertEquals("微信没安装", ShadowToast.getTextOfLatestToast());
		assertEquals(0, events.size());
	}

	@Test
	public void launchBeforeRegisterSendsNothing() throws Exception {
		// The static fields may still hold values from an earlier test in the same JVM, so they
		// are cleared to model a launch made before any register.
		WeixinShared.api = null;
		WeixinShared.context = null;
		assertNull(call(WexinContext.FUNCTION_LAUNCH_MINI_PROGRAM, "gh_mini", "pages/index"));
		assertEquals(0, events.size());
	}

	@Test
	public void missingArgumentsGiveArgError() throws Exception {
		// Register with no argument and launch without its page path each dispatch one event, code
		// "ARG_ERROR" with level "could not get from args", instead of throwing.
		call(WexinContext.FUNCTION_REGISTER);
		call(WexinContext.FUNCTION_LAUNCH_MINI_PROGRAM, "gh_mini");
		assertEquals(Arrays.asList("ARG_ERROR could not get from args", "ARG_ERROR could not get from args"), events);
	}
}
