/*
 * Drives the download-preparation flows against a local VodApiServer loaded from vod-data.json,
 * started before each test and shut down after it. A source is either a play auth fetched from
 * that server with GetPlayAuthRequest or a vid source carrying an AuthInfo the server issues.
 * Results are caught by Result and waited for by idling the main looper. The tests check one item
 * per downloadable rendition, sync against async delivery, status and progress read from files at
 * the save paths, the URL and key of one rendition, and the error code each kind of failure maps
 * to.
 */
package com.aliyun.vodplayer.core.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.alivc.player.AliyunErrorCode;
import com.alivc.player.TBMPlayer;
import com.aliyun.vodplayer.core.downloader.bean.DownloadMediaInfo;
import com.aliyun.vodplayer.core.requestflow.BaseFlow;
import com.aliyun.vodplayer.core.requestflow.mtsrequest.bean.PlayInfo;
import com.aliyun.vodplayer.core.requestflow.vidsts.GetPlayAuthRequest;
import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;
import com.aliyun.vodplayer.media.AliyunPlayAuth;
import com.aliyun.vodplayer.media.AliyunVidSource;
import com.aliyun.vodplayer.utils.BaseRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import vodapi.VodApiServer;

@RunWith(RobolectricTestRunner.class)
public class PrepareDownloadItemsTest {

    private VodApiServer server;

    @Before
    public void startApi() {
        // The path is resolved against the working directory of the test run.
        server = VodApiServer.start("../stubs/vod-data.json");
    }

    @After
    public void stopApi() {
        server.shutdown();
    }

    /** What a listener received: the items, or a failure code; and whether on the main looper. */
    static class Result implements OnPrepareResultListener, GetDownloadItemUrlFlowVidSource.OnPrepareStartResultListener {
        List<AliyunDownloadMediaInfo> items;
        DownloadMediaInfo item;
        /**
         * Boxed so that null can mean no failure has arrived yet; await stops on it as it does on
         * the two success fields.
         */
        Integer code;
        boolean onMainLooper;

        public void onSuccess(List<AliyunDownloadMediaInfo> downloadItems) {
            items = downloadItems;
            // Recorded only for the list result, which the async tests check was delivered on the
            // main looper.
            onMainLooper = Looper.myLooper() == Looper.getMainLooper();
        }

        public void onSuccess(DownloadMediaInfo downloadMediaInfo) {
            item = downloadMediaInfo;
        }

        public void onFail(int errorCode, String errorMsg, String requestId) {
            code = errorCode;
        }

        Result await() throws InterruptedException {
            // Up to 1000 rounds of 10 ms, about ten seconds. Each round runs what is posted to the
            // main looper, then sleeps so a worker thread can finish. On timeout all three fields
            // stay null, and the caller then fails on the null.
            for (int i = 0; i < 1000 && items == null && item == null && code == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            return this;
        }
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    private static AliyunPlayAuth playAuth(final String vid) throws InterruptedException {
        // A one-slot array, because the anonymous listener cannot assign a local variable.
        final String[] auth = new String[1];
        new GetPlayAuthRequest(context(), vid, "STS.demo", "demo-sts-secret", "demo-sts-token",
                new BaseRequest.OnRequestListener<String>() {
                    public void onSuccess(String data, String requestId) {
                        auth[0] = data;
                    }

                    public void onFail(int code, String msg, String requestId) {
                        auth[0] = "failed " + code;
                    }
                }).get();
        // Runs any result the request posted to the main looper before auth[0] is read.
        shadowOf(Looper.getMainLooper()).idle();
        return playAuthOf(vid, auth[0]);
    }

    /**
     * Wraps a play auth string as given, with no request made; failures() uses this with a string
     * that is not a play auth.
     */
    private static AliyunPlayAuth playAuthOf(String vid, String auth) {
        AliyunPlayAuth.AliyunPlayAuthBuilder builder = new AliyunPlayAuth.AliyunPlayAuthBuilder();
        builder.setVid(vid);
        builder.setPlayAuth(auth);
        return builder.build();
    }

    private static AliyunVidSource vidSource(String vid) {
        AliyunVidSource source = new AliyunVidSource();
        source.setVid(vid);
        source.setAcId("STS.demo");
        source.setAcKey("demo-sts-secret");
        source.setStsToken("demo-sts-token");
        source.setDomainRegion("cn-shanghai");
        source.setDomain("media.vod.test");
        // An AuthInfo the server issues for this vid with a lifetime of 3600. failures() instead
        // uses one of -60, which is already expired, and one issued for another vid.
        source.setAuthInfo(VodApiServer.issueAuthInfo(vid, 3600));
        source.setTitle("Demo video");
        return source;
    }

    /** Prepares, checking that a sync result comes before the call returns and an async one only after it. */
    private static Result prepare(BasePrepareDownloadItemsFlow flow, boolean async) throws InterruptedException {
        Result result = new Result();
        flow.setOnPrepareResultListener(result);
        if (async) {
            flow.prepareAsync();
        } else {
            flow.prepare();
        }
        assertEquals(!async, result.items != null || result.code != null);
        return result.await();
    }

    private static String describe(List<AliyunDownloadMediaInfo> items) {
        StringBuilder sb = new StringBuilder();
        for (AliyunDownloadMediaInfo info : items) {
            sb.append(info.getQuality()).append(' ').append(info.getFormat()).append(' ').append(info.isEncripted())
                    .append(' ').append(info.getStatus()).append(';');
        }
        return sb.toString();
    }

    @Test
    public void playAuthGivesOneItemPerDownloadableRendition() throws Exception {
        AliyunPlayAuth auth = playAuth("vid-demo");
        List<AliyunDownloadMediaInfo> items = prepare(BasePrepareDownloadItemsFlow.create(context(), auth), false).items;

        // Each entry reads quality, format, encryption flag and status. The one encrypted m3u8
        // rendition comes first, then the two mp4 ones, all in Prepare.
        assertEquals("HD m3u8 1 Prepare;LD mp4 0 Prepare;SD mp4 0 Prepare;", describe(items));
        AliyunDownloadMediaInfo hd = items.get(0);
        assertEquals("vid-demo", hd.getVid());
        assertEquals("Demo video", hd.getTitle());
        assertEquals("https://media.vod.test/vid-demo/cover.jpg", hd.getCoverUrl());
        assertEquals(12, hd.getDuration());
        assertEquals(2700000, hd.getSize());
        // Save paths lie under the app's files directory and differ per rendition.
        assertTrue(hd.getSavePath().startsWith(context().getFilesDir().getPath()));
        assertNotEquals(items.get(0).getSavePath(), items.get(1).getSavePath());

        // A second, async prepare from the same play auth must give the same items, delivered on
        // the main looper.
        Result async = prepare(BasePrepareDownloadItemsFlow.create(context(), auth), true);
        assertEquals(describe(items), describe(async.items));
        assertTrue(async.onMainLooper);
    }

    @Test
    public void vidSourceGivesItems() throws Exception {
        Result result = prepare(BasePrepareDownloadItemsFlow.create(context(), vidSource("vid-demo")), true);

        assertEquals("HD m3u8 1 Prepare;LD mp4 0 Prepare;SD mp4 0 Prepare;", describe(result.items));
        assertEquals("Demo video", result.items.get(0).getTitle());
        assertTrue(result.onMainLooper);
    }

    /** Gives the flows one known client rand, so that a key can be computed again from a rendition. */
    @Implements(TBMPlayer.class)
    public static class KnownClientRand {
        @Implementation
        protected static String getClientRand() {
            return "0123456789abcdef0123456789abcdef";
        }
    }

    @Test
    @Config(shadows = KnownClientRand.class)
    public void itemUrlAndKeyForVidSource() throws Exception {
        // Quality, format and encryption flag that the flow must match against the source's
        // renditions.
        AliyunDownloadMediaInfo wanted = new AliyunDownloadMediaInfo();
        wanted.setQuality("HD");
        wanted.setFormat("m3u8");
        wanted.setEncripted(1);
        GetDownloadItemUrlFlowVidSource flow = new GetDownloadItemUrlFlowVidSource(context(), vidSource("vid-demo"), wanted);
        Result result = new Result();
        flow.setOnPrepareResultListener(result);
        flow.prepare();
        DownloadMediaInfo item = result.await().item;

        assertEquals("https://media.vod.test/vid-demo/hd.m3u8", item.getDownloadUrl());
        // A second flow over the same source supplies the HD rendition's rand and plain text. With
        // the fixed client rand, TBMPlayer.getKey over the three must equal the item's key.
        BaseFlow sameSource = BaseFlow.create(context(), vidSource("vid-demo"));
        sameSource.request();
        PlayInfo hd = sameSource.getQualityChooser().getPlayInfo("HD", true);
        assertEquals(TBMPlayer.getKey(sameSource.getQualityChooser().getClientRand(), hd.getRand(), hd.getPlainText()), item.getKey());
        assertEquals("HD", item.getOutMediaInfo().getQuality());

        // There is no unencrypted HD m3u8 rendition, so the same request must fail with no match.
        wanted.setEncripted(0);
        flow = new GetDownloadItemUrlFlowVidSource(context(), vidSource("vid-demo"), wanted);
        result = new Result();
        flow.setOnPrepareResultListener(result);
        flow.prepare();
        assertEquals(AliyunErrorCode.ALIVC_ERR_DOWNLOAD_NO_MATCH.getCode(), (int) result.await().code);
    }

    @Test
    public void filesAtSavePathGiveStatusAndProgress() throws Exception {
        // One flow is prepared twice, so the second prepare sees the files written in between.
        BasePrepareDownloadItemsFlow flow = BasePrepareDownloadItemsFlow.create(context(), vidSource("vid-demo"));
        List<AliyunDownloadMediaInfo> items = prepare(flow, false).items;
        // LD gets a file of its full size and SD one of half its size, while HD gets none. The
        // expected result is LD Complete at 100, SD Stop at 50 and HD Prepare at 0.
        write(items.get(1), items.get(1).getSize());
        write(items.get(2), items.get(2).getSize() / 2);

        items = prepare(flow, false).items;

        assertEquals("HD m3u8 1 Prepare;LD mp4 0 Complete;SD mp4 0 Stop;", describe(items));
        assertEquals(0, items.get(0).getProgress());
        assertEquals(100, items.get(1).getProgress());
        assertEquals(50, items.get(2).getProgress());
    }

    private static void write(AliyunDownloadMediaInfo info, int length) throws Exception {
        try (RandomAccessFile file = new RandomAccessFile(new File(info.getSavePath()), "rw")) {
            // The rw mode creates the file and setLength sizes it; the content is never written or
            // read.
            file.setLength(length);
        }
    }

    @Test
    public void failures() throws Exception {
        // Expected codes in turn: the vid-locked play auth gives no permission, the vid-stream
        // source no match, a malformed play auth a parse failure, an AuthInfo of -60 an expired
        // auth, and an AuthInfo issued for another vid a server error.
        assertEquals(AliyunErrorCode.ALIVC_ERR_DOWNLOAD_NO_PERMISSION.getCode(),
                (int) prepare(BasePrepareDownloadItemsFlow.create(context(), playAuth("vid-locked")), false).code);
        assertEquals(AliyunErrorCode.ALIVC_ERR_DOWNLOAD_NO_MATCH.getCode(),
                (int) prepare(BasePrepareDownloadItemsFlow.create(context(), vidSource("vid-stream")), false).code);
        assertEquals(AliyunErrorCode.ALIVC_ERROR_PLAYAUTH_PARSE_FAILED.getCode(),
                (int) prepare(BasePrepareDownloadItemsFlow.create(context(), playAuthOf("vid-demo", "not a play auth")), false).code);
        AliyunPlayAuth demo = playAuth("vid-demo");
        assertEquals(AliyunErrorCode.ALIVC_ERR_AUTH_EXPIRED.getCode(),
                (int) prepare(BasePrepareDownloadItemsFlow.create(context(), withAuthInfo(demo, VodApiServer.issueAuthInfo("vid-demo", -60))), false).code);
        assertEquals(AliyunErrorCode.ALIVC_ERR_QEQUEST_SAAS_SERVER_ERROR.getCode(),
                (int) prepare(BasePrepareDownloadItemsFlow.create(context(), withAuthInfo(demo, VodApiServer.issueAuthInfo("vid-locked", 3600))), false).code);
    }

    /** The same play auth with another AuthInfo in it. */
    private static AliyunPlayAuth withAuthInfo(AliyunPlayAuth playAuth, String authInfo) throws Exception {
        // A play auth is Base64 of a JSON object. This decodes it with java.util.Base64, replaces
        // AuthInfo and encodes it again, keeping the vid.
        JSONObject json = new JSONObject(new String(Base64.getDecoder().decode(playAuth.getPlayAuth()), StandardCharsets.UTF_8));
        json.put("AuthInfo", authInfo);
        return playAuthOf(playAuth.getVideoId(), Base64.getEncoder().encodeToString(json.toString().getBytes(StandardCharsets.UTF_8)));
    }
}
