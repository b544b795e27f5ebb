package com.belviza.weixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;

import com.adobe.fre.FREObject;
import com.belviza.weixin.ane.WexinContext;
import com.belviza.weixin.function.WeixinShared;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
// The SDK's classes (class version 51) carry no stack map frames: instrumenting them lets the JVM verify them.
@Config(instrumentedPackages = "com.tencent.mm.opensdk")
public class WeixinTest {

	/** Stands for the chat app's provider: records the launch queries the SDK sends it. */
	public static class ChatApp extends ContentProvider {
		List<String[]> queries = new ArrayList<String[]>();
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] p, String s, String[] args, String o) { queries.add(args); return null; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues v) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	private final List<String> events = new ArrayList<String>();
	private Activity activity;
	private WexinContext context;
	private ChatApp chatApp;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		context = new WexinContext();
		context.attach(activity, (code, level) -> events.add(code + " " + level));
		chatApp = Robolectric.buildContentProvider(ChatApp.class).create("com.tencent.mm.sdk.comm.provider").get();
	}

	private void call(String name, String... args) throws Exception {
		FREObject[] objects = new FREObject[args.length];
		for (int i = 0; i < args.length; i++) objects[i] = FREObject.newObject(args[i]);
		context.getFunctions().get(name).call(context, objects);
	}

	/** Installs com.tencent.mm signed with the certificate the SDK's install check expects (read from the SDK). */
	private void installChatApp() throws Exception {
		String sdk = new String(WXLaunchMiniProgram.class.getClassLoader()
				.getResourceAsStream("com/tencent/mm/opensdk/openapi/WXApiImplComm.class").readAllBytes(), StandardCharsets.ISO_8859_1);
		int start = sdk.indexOf("308202eb");
		PackageInfo info = new PackageInfo();
		info.packageName = "com.tencent.mm";
		info.signatures = new Signature[]{new Signature(sdk.substring(start, start + 2 * (0x2eb + 4)))};
		shadowOf(activity.getPackageManager()).installPackage(info);
	}

	@Test
	public void registerCreatesApiAndRegistersAppId() throws Exception {
		installChatApp();
		call(WexinContext.FUNCTION_REGISTER, "wx-app-id");
		assertNotNull(WeixinShared.api);
		assertEquals(context, WeixinShared.context);
		Intent sent = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
		assertEquals("com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER", sent.getAction());
		assertEquals("weixin://registerapp?appid=wx-app-id", sent.getStringExtra("_mmessage_content"));
	}

	@Test
	public void launchSendsReleaseRequestToInstalledApp() throws Exception {
		installChatApp();
		call(WexinContext.FUNCTION_REGISTER, "wx-app-id");
		call(WexinContext.FUNCTION_LAUNCH_MINI_PROGRAM, "gh_mini", "pages/index");
		assertEquals(Arrays.asList("wx-app-id", "gh_mini", "pages/index", "" + WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE),
				Arrays.asList(chatApp.queries.get(0)).subList(0, 4));
		assertEquals(0, events.size());
	}

	@Test
	public void launchWithoutChatAppShowsToastAndSendsNothing() throws Exception {
		call(WexinContext.FUNCTION_REGISTER, "wx-app-id");
		call(WexinContext.FUNCTION_LAUNCH_MINI_PROGRAM, "gh_mini", "pages/index");
		assertEquals("微信没安装", ShadowToast.getTextOfLatestToast());
		assertEquals(0, chatApp.queries.size());
	}

	@Test
	public void missingArgumentsGiveArgError() throws Exception {
		call(WexinContext.FUNCTION_REGISTER);
		call(WexinContext.FUNCTION_LAUNCH_MINI_PROGRAM, "gh_mini");
		assertEquals(Arrays.asList("ARG_ERROR could not get from args", "ARG_ERROR could not get from args"), events);
	}
}
