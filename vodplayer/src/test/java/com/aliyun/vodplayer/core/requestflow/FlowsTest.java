/*
 * Exercises each request flow against a stub VOD API server that is started before every test and
 * shut down after it. Each flow gets a listener and runs synchronously or asynchronously, and the
 * main looper is pumped until the listener records an outcome. On success, the flow's media info
 * is flattened into a pipe-separated string and compared with expected values. Network flows run
 * in both modes, local and time-shift flows run only synchronously, and a final test checks the
 * codes that reach onFail.
 */
package com.aliyun.vodplayer.core.requestflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Looper;

import com.alivc.player.AliyunErrorCode;
import com.aliyun.vodplayer.core.requestflow.datasource.DataSourceFlow;
import com.aliyun.vodplayer.core.requestflow.localSource.LocalFlow;
import com.aliyun.vodplayer.core.requestflow.timeshift.LiveTimeShiftFlow;
import com.aliyun.vodplayer.core.requestflow.vidsts.GetPlayAuthRequest;
import com.aliyun.vodplayer.core.requestflow.vidsts.VidStsFlow;
import com.aliyun.vodplayer.media.AliyunDataSource;
import com.aliyun.vodplayer.media.AliyunLiveTimeShift;
import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.AliyunMediaInfo;
import com.aliyun.vodplayer.media.AliyunPlayAuth;
import com.aliyun.vodplayer.media.AliyunVidSource;
import com.aliyun.vodplayer.media.AliyunVidSts;
import com.aliyun.vodplayer.utils.BaseRequest;

import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import vodapi.VodApiServer;

@RunWith(RobolectricTestRunner.class)
public class FlowsTest {
    /**
     * Expected flattened media info for vid-demo: title, status, video id, cover URL, duration and
     * sorted qualities, in the order describe joins them.
     */
    private static final String DEMO = "Demo video|Normal|vid-demo|https://media.vod.test/vid-demo/cover.jpg|12|[FD, HD, LD, SD]";

    private final Context context = RuntimeEnvironment.getApplication();
    private VodApiServer server;

    @Before
    public void startApi() {
        // A fresh server is started for each test and shut down in stopApi, so no test talks to
        // another test's instance.
        server = VodApiServer.start("../stubs/vod-data.json");
    }

    @After
    public void stopApi() {
        server.shutdown();
    }

    /** Records the flow's end; early is whether it came before request() returned. */
    static class Result implements BaseFlow.OnFlowResultListener {
        /**
         * Volatile because an async flow may set it from another thread while run polls it from
         * the test thread; null means no callback has arrived yet.
         */
        volatile String outcome;
        boolean early;

        @Override
        public void onSuccess(String requestId) {
            outcome = "ok";
        }

        @Override
        public void onFail(int code, String msg, String requestId) {
            outcome = "fail " + code;
        }
    }

    private static Result run(BaseFlow flow, boolean async) throws InterruptedException {
        Result result = new Result();
        flow.setOnFlowResultListener(result);
        flow.setRunAsync(async);
        flow.request();
        // Sampled right after request() returns: a synchronous flow should already have called
        // back, and an async one should not.
        result.early = result.outcome != null;
        // Polls at most 1500 times with a 10 ms sleep, about 15 seconds in all, idling the
        // Robolectric main looper each time so that callbacks posted to it run. If nothing
        // arrives, outcome stays null and the caller's assertion fails.
        for (int i = 0; i < 1500 && result.outcome == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result;
    }

    /** Runs a network flow sync then async, expecting success; gives the async flow. */
    private static BaseFlow runBoth(Supplier<BaseFlow> flows) throws InterruptedException {
        BaseFlow flow = null;
        // Sync runs first, then async, and each pass builds a new flow. The async flow is the one
        // returned, so callers' media-info checks cover the async path.
        for (boolean async : new boolean[] {false, true}) {
            flow = flows.get();
            Result result = run(flow, async);
            assertEquals("ok", result.outcome);
            // For example, async=true expects early=false, and async=false expects early=true.
            assertEquals(!async, result.early);
        }
        return flow;
    }

    private static String describe(AliyunMediaInfo info) {
        List<String> qualities = info.getQualities();
        // Sorting makes the comparison independent of the order the flow lists qualities, giving
        // [FD, HD, LD, SD] for the demo video. It sorts the list that getQualities returned.
        Collections.sort(qualities);
        return info.getTitle() + "|" + info.getStatus() + "|" + info.getVideoId() + "|" + info.getPostUrl()
                + "|" + info.getDuration() + "|" + qualities;
    }

    private AliyunDataSource dataSource(String keyId, String secret) {
        AliyunDataSource.AliyunDataSourceBuilder builder = new AliyunDataSource.AliyunDataSourceBuilder(context);
        builder.setAccessKeyId(keyId);
        builder.setAccessKeySecret(secret);
        builder.setVideoId("vid-demo");
        builder.setPlayKey("demo-play-key");
        return builder.build();
    }

    private AliyunVidSource vidSource(String vid) {
        AliyunVidSource source = new AliyunVidSource();
        source.setVid(vid);
        source.setAcId("STS.demo");
        source.setAcKey("demo-sts-secret");
        source.setStsToken("demo-sts-token");
        source.setDomainRegion("cn-shanghai");
        source.setDomain("media.vod.test");
        source.setAuthInfo(VodApiServer.issueAuthInfo(vid, 600));
        source.setTitle("My title");
        return source;
    }

    private AliyunVidSts vidSts(String keyId, String secret, String token) {
        AliyunVidSts sts = new AliyunVidSts();
        sts.setVid("vid-demo");
        sts.setAcId(keyId);
        sts.setAkSceret(secret);
        sts.setSecurityToken(token);
        return sts;
    }

    @Test
    public void dataSourceWithKeyIdFromManifestGivesMediaInfo() throws Exception {
        // The builder below gets a null key id, so the test puts demo-key-id into the
        // application's manifest metadata under ACCESS_KEY_ID and expects the flow to find it
        // there.
        PackageInfo app = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        app.applicationInfo.metaData = new Bundle();
        app.applicationInfo.metaData.putString(AliyunDataSource.AliyunDataSourceBuilder.ACCESS_KEY_ID, "demo-key-id");

        BaseFlow flow = runBoth(() -> new DataSourceFlow(context, dataSource(null, "demo-key-secret")));

        assertEquals(DEMO, describe(flow.getAliyunMediaInfo()));
        assertEquals("1000001", flow.getCustomId());
        assertNotNull(flow.getQualityChooser().getClientRand());
    }

    @Test
    public void vidSourceGivesMediaInfo() throws Exception {
        BaseFlow flow = runBoth(() -> BaseFlow.create(context, vidSource("vid-demo")));

        // The title set on the source replaces the server's "Demo video", and the cover URL comes
        // out null, unlike DEMO.
        assertEquals("My title|Normal|vid-demo|null|12|[FD, HD, LD, SD]", describe(flow.getAliyunMediaInfo()));
        // The HD rendition's URL is expected to match the source's domain and vid.
        assertEquals("https://media.vod.test/vid-demo/hd.m3u8", flow.getQualityChooser().getPlayInfo("HD", true).getURL());
    }

    @Test
    public void vidStsGetsPlayAuthThenMediaInfo() throws Exception {
        BaseFlow flow = runBoth(() -> new VidStsFlow(context, vidSts("STS.demo", "demo-sts-secret", "demo-sts-token")));

        assertEquals(DEMO, describe(flow.getAliyunMediaInfo()));
        assertEquals("1000001", flow.getCustomId());
    }

    @Test
    public void playAuthGivesMediaInfoAndTitle() throws Exception {
        // A one-element array lets the anonymous listener hand back the play auth. The test relies
        // on get() calling onSuccess before it returns, since auth[0] is read right after; if
        // onFail fires instead, auth[0] stays null and the later checks fail.
        String[] auth = new String[1];
        new GetPlayAuthRequest(context, "vid-demo", "STS.demo", "demo-sts-secret", "demo-sts-token",
                new BaseRequest.OnRequestListener<String>() {
                    @Override
                    public void onSuccess(String playAuth, String requestId) {
                        auth[0] = playAuth;
                    }

                    @Override
                    public void onFail(int code, String msg, String requestId) {
                    }
                }).get();
        AliyunPlayAuth.AliyunPlayAuthBuilder builder = new AliyunPlayAuth.AliyunPlayAuthBuilder();
        builder.setVid("vid-demo");
        builder.setPlayAuth(auth[0]);
        AliyunPlayAuth playAuth = builder.build();

        // The title is expected to be readable from the built play auth itself, before any flow
        // runs.
        assertEquals("Demo video", playAuth.getTitle());
        BaseFlow flow = runBoth(() -> BaseFlow.create(context, playAuth));
        assertEquals(DEMO, describe(flow.getAliyunMediaInfo()));
    }

    @Test
    public void localAndTimeShiftSourcesGiveTheirOneRendition() throws Exception {
        AliyunLocalSource.AliyunLocalSourceBuilder local = new AliyunLocalSource.AliyunLocalSourceBuilder();
        local.setSource("/sdcard/movie.mp4");
        // Registers a duration of 5000 for the path with the metadata shadow; the local flow's
        // description shows that value as its duration.
        ShadowMediaMetadataRetriever.addMetadata("/sdcard/movie.mp4", MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        AliyunLiveTimeShift timeShift = new AliyunLiveTimeShift();
        timeShift.setUrl("https://live.test/app/stream.m3u8");
        timeShift.setFormat("m3u8");
        timeShift.setTitle("Live");
        timeShift.setCoverPath("/sdcard/live.jpg");
        LocalFlow localFlow = new LocalFlow(context, local.build());
        // Each of these flows exposes a single OD rendition, whose URL is the file path or the
        // stream URL.
        assertEquals("ok", run(localFlow, false).outcome);
        assertEquals("/sdcard/movie.mp4", localFlow.getQualityChooser().getPlayInfo("OD", true).getURL());
        // The title is the file name, the video id is the full path, the status is a fixed string,
        // and there is no cover.
        assertEquals("movie.mp4|已完成|/sdcard/movie.mp4|null|5000|[OD]", describe(localFlow.getAliyunMediaInfo()));

        LiveTimeShiftFlow shiftFlow = new LiveTimeShiftFlow(timeShift);
        assertEquals("ok", run(shiftFlow, false).outcome);
        assertEquals("https://live.test/app/stream.m3u8", shiftFlow.getQualityChooser().getPlayInfo("OD", true).getURL());
        // Status and video id are empty and duration is 0, while title and cover come from the
        // time-shift object.
        assertEquals("Live|||/sdcard/live.jpg|0|[OD]", describe(shiftFlow.getAliyunMediaInfo()));
    }

    @Test
    public void errorsReachOnFailWithTheirCodes() throws Exception {
        // All cases run synchronously. A wrong secret gives a request error, an unknown vid gives
        // a server error, the old STS credentials give an expired-auth error, and an unparseable
        // play auth string gives a parse failure.
        assertEquals("fail " + AliyunErrorCode.ALIVC_ERR_REQUEST_ERROR.getCode(),
                run(new DataSourceFlow(context, dataSource("demo-key-id", "wrong-secret")), false).outcome);
        assertEquals("fail " + AliyunErrorCode.ALIVC_ERR_QEQUEST_MTS_SERVER_ERROR.getCode(),
                run(BaseFlow.create(context, vidSource("vid-none")), false).outcome);
        assertEquals("fail " + AliyunErrorCode.ALIVC_ERR_AUTH_EXPIRED.getCode(),
                run(new VidStsFlow(context, vidSts("STS.old", "old-sts-secret", "old-sts-token")), false).outcome);

        AliyunPlayAuth.AliyunPlayAuthBuilder builder = new AliyunPlayAuth.AliyunPlayAuthBuilder();
        builder.setPlayAuth("not a play auth");
        assertEquals("fail " + AliyunErrorCode.ALIVC_ERROR_PLAYAUTH_PARSE_FAILED.getCode(),
                run(BaseFlow.create(context, builder.build()), false).outcome);

        BaseFlow stopped = new VidStsFlow(context, vidSts("STS.demo", "demo-sts-secret", "demo-sts-token"));
        // Calling stop() before request() makes the flow report code -1.
        stopped.stop();
        assertEquals("fail -1", run(stopped, false).outcome);
    }
}
