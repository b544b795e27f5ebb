/*
 * Robolectric tests that call VideoContext's functions the way the ActionScript side does, against
 * a local VodApiServer started from a JSON data file before each test and shut down after it.
 * Every status event is recorded as "code level", and each test checks the order of those strings.
 * Playback goes through function_play, whose started intent is then launched as a VideoActivity.
 * await and playFor move the main looper so that player callbacks arrive and the playback clock
 * advances.
 */
package com.belviza.alivideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.TextView;

import com.adobe.fre.FREObject;
import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import vodapi.VodApiServer;

@RunWith(RobolectricTestRunner.class)
public class VideoContextTest {

	private static final String RESUME = "data_receive function_play:resume";
	private static final String PREPARED = "data_receive function_play:prepared";
	private static final String STOP = "data_receive function_play:stop";
	private static final String FINISH = "data_receive function_play:finish";

	private VodApiServer server;
	private final List<String> events = new ArrayList<>();
	private VideoContext ctx;
	private Activity host;

	@Before
	public void attach() throws Exception {
		server = VodApiServer.start("../stubs/vod-data.json");
		host = Robolectric.buildActivity(Activity.class).setup().get();
		ctx = new VideoContext();
		ctx.attach(host, (code, level) -> events.add(code + " " + level));
		// Every test starts with the receiver registered for game.video.
		call("function_regist_receiver", "game.video");
	}

	@After
	public void stopServer() {
		server.shutdown();
	}

	private void call(String name, String... args) throws Exception {
		FREObject[] objects = new FREObject[args.length];
		for (int i = 0; i < args.length; i++) {
			objects[i] = FREObject.newObject(args[i]);
		}
		ctx.getFunctions().get(name).call(ctx, objects);
	}

	private VideoActivity play(String secret, String videoId, String quality) throws Exception {
		// Only the secret, video id and quality change between tests; the other arguments are
		// fixed.
		call("function_play", "STS.demo", secret, "demo-sts-token", videoId, quality, "");
		// function_play only starts an intent on the host, and building VideoActivity from that
		// intent is what begins playback.
		Intent intent = shadowOf(host).getNextStartedActivity();
		return Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
	}

	/** Runs the main looper while the flow's worker threads answer, until the event comes. */
	private boolean await(String event) throws InterruptedException {
		// Tries at most 300 rounds of 30 ms, about nine seconds of real time, before giving up and
		// returning false.
		for (int i = 0; i < 300 && !events.contains(event); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(30);
		}
		return events.contains(event);
	}

	private void playFor(int seconds) {
		// Advances the main looper's clock, which drives playback in these tests, with no real
		// waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private TextView qualityControl(VideoActivity activity) {
		// The player view's constructor adds the quality TextView as its one child, so index 0 is
		// that control.
		return (TextView) ((AliyunVodPlayerView) activity.findViewById(R.id.video_view)).getChildAt(0);
	}

	@Test
	public void initLetsReportsReachTheGame() throws Exception {
		ctx = new VideoContext();
		// The second context puts "init " before its events. The assertion therefore shows the
		// receiver reports through the context that ran function_init, not through the one from
		// attach.
		ctx.attach(host, (code, level) -> events.add("init " + code + " " + level));
		call("function_init");
		new MyReceiver().onReceive(host, new Intent().putExtra("data", "x"));
		assertEquals(List.of("init data_receive x"), events);
	}

	@Test
	public void registReceiverForwardsItsActionToTheGame() throws Exception {
		call("function_regist_receiver", "game.other");
		// setPackage keeps the broadcast inside the app, and idling the looper delivers it.
		host.sendBroadcast(new Intent("game.other").setPackage(host.getPackageName()).putExtra("data", "x"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("data_receive x"), events);
	}

	@Test
	public void playReportsResumePreparedAndFinish() throws Exception {
		VideoActivity activity = play("demo-sts-secret", "vid-demo", "SD");
		assertTrue(await(PREPARED));
		assertEquals("SD", qualityControl(activity).getText().toString());
		// Twelve seconds of looper time reach the end of the test clip.
		playFor(12);
		assertEquals(List.of(RESUME, PREPARED, FINISH), events);
	}

	@Test
	public void emptyQualityPlaysLD() throws Exception {
		// An empty quality argument ends with LD on the control.
		VideoActivity activity = play("demo-sts-secret", "vid-demo", "");
		assertTrue(await(PREPARED));
		assertEquals("LD", qualityControl(activity).getText().toString());
	}

	@Test
	public void wrongSecretOrUnknownVideoPlaysNothing() throws Exception {
		play("wrong-secret", "vid-demo", "");
		play("demo-sts-secret", "vid-unknown", "");
		assertFalse(await(PREPARED));
		// Each attempt still reports resume, but neither the wrong secret nor the unknown video id
		// reaches prepared.
		assertEquals(List.of(RESUME, RESUME), events);
	}

	@Test
	public void tapOnQualityControlSwitchesQuality() throws Exception {
		VideoActivity activity = play("demo-sts-secret", "vid-demo", "LD");
		assertTrue(await(PREPARED));
		// The click runs the view's next-quality step, and the test then waits for
		// function_play:quality.
		qualityControl(activity).performClick();
		assertTrue(await("data_receive function_play:quality"));
		assertNotEquals("LD", qualityControl(activity).getText().toString());
	}

	@Test
	public void pauseHaltsPlayback() throws Exception {
		play("demo-sts-secret", "vid-demo", "LD");
		assertTrue(await(PREPARED));
		call("function_pause");
		// Sixty seconds, well past the clip's twelve, bring no finish while paused.
		playFor(60);
		assertEquals(List.of(RESUME, PREPARED, STOP), events);
	}

	@Test
	public void resumeGoesOnWithPlayback() throws Exception {
		play("demo-sts-secret", "vid-demo", "LD");
		assertTrue(await(PREPARED));
		playFor(5);
		call("function_pause");
		call("function_resume");
		// Five seconds before the pause plus six after the resume make eleven seconds of play, so
		// there is no finish yet. The next second reaches the twelve the clip needs.
		playFor(6);
		assertFalse(events.contains(FINISH));
		playFor(1);
		assertEquals(List.of(RESUME, PREPARED, STOP, RESUME, FINISH), events);
	}

	@Test
	public void stopFinishesTheActivity() throws Exception {
		VideoActivity activity = play("demo-sts-secret", "vid-demo", "LD");
		assertTrue(await(PREPARED));
		call("function_stop");
		assertTrue(activity.isFinishing());
	}

	@Test
	public void closedActivityNoLongerFollowsTheOrientationSensor() throws Exception {
		call("function_play", "STS.demo", "demo-sts-secret", "demo-sts-token", "vid-demo", "LD", "");
		ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class, shadowOf(host).getNextStartedActivity());
		SensorManager sensors = (SensorManager) controller.get().getSystemService(Context.SENSOR_SERVICE);
		// The accelerometer is added before setup so the activity finds it when it starts
		// listening. After destroy, its one listener must be gone.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		controller.setup();
		assertEquals(1, shadowOf(sensors).getListeners().size());
		controller.pause().stop().destroy();
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
	}
}
