/*
 * main runs the single run test through JUnitCore, so the Robolectric runner builds the Android
 * environment, and the process exit code reports any failure. run starts the local VodApiServer,
 * builds the game activity and sets the vendor accounts. It then sends each script line either to
 * android for OS acts or to call for extension functions, and runs settle after every line.
 * Contexts are created lazily per extension name and reused. activities acts as a stack whose top
 * receives taps. The two counters ensure that each log line and toast is printed once. library
 * then exercises the player library directly, before the server is shut down.
 */
package com.belviza.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREObject;
import com.aliyun.vodplayer.core.downloader.BasePrepareDownloadItemsFlow;
import com.aliyun.vodplayer.core.downloader.OnPrepareResultListener;
import com.aliyun.vodplayer.core.requestflow.BaseFlow;
import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;
import com.aliyun.vodplayer.media.AliyunMediaInfo;
import com.aliyun.vodplayer.media.AliyunVidSource;
import com.belviza.alivideo.VideoExtension;
import com.belviza.huawei.HwExtension;
import com.belviza.oppo.OPPOExtension;
import com.belviza.weixin.ane.WeixinExtension;
import com.huawei.android.hms.agent.HMSAgent;
import com.nearme.game.sdk.GameCenterSDK;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import chatapp.ChatApp;
import vodapi.VodApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the AIR runtime and Android for the extensions: reads calls ("<extension> <function> <args...>"),
 * calls them by name and prints each result, status event, log line and started intent. Lines
 * starting with "android" are the OS's own acts: "android tap <view>", "android wait <seconds>" and
 * "android install com.tencent.mm" (the chat app's stand-in, which logs what it receives).
 * Runs inside Robolectric, started from main().
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.tencent.mm.opensdk")
public class Main {

    /**
     * Each failure's stack trace is printed; the exit code is 0 only when no test failed.
     */
    public static void main(String[] args) {
        int failures = 0;
        for (Failure failure : JUnitCore.runClasses(Main.class).getFailures()) {
            System.out.println(failure.getTrace());
            failures++;
        }
        System.exit(failures == 0 ? 0 : 1);
    }

    /**
     * One context per extension name, created on the first call to that extension and kept, so
     * state held in a context carries across later lines.
     */
    private final Map<String, FREContext> contexts = new HashMap<>();
    /**
     * The game activity sits at the bottom. start pushes newly launched activities, settle removes
     * finishing ones, and tap targets the last element.
     */
    private final List<Activity> activities = new ArrayList<>();
    /**
     * Index of the first log entry not yet examined; ShadowLog keeps every entry, so this cursor
     * stops entries from being printed again.
     */
    private int logsShown = 0;
    /**
     * Number of toasts already printed, compared against ShadowToast's running count.
     */
    private int toastsShown = 0;

    @Test
    public void run() throws Exception {
        // Both the data file and, below, the calls file come from system properties, with defaults
        // resolved against the working directory.
        VodApiServer server = VodApiServer.start(System.getProperty("vod.data", "../stubs/vod-data.json"));
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        activities.add(game);
        // The players signed in to the vendors' services on this device.
        HMSAgent.Hwid.setAccount("hw-player-1");
        GameCenterSDK.setAccount("player-1");
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "calls.txt")))) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            // Splitting on whitespace means no argument can contain spaces. An empty string is
            // written in the script as "" and turned into an empty value in call.
            String[] words = line.trim().split("\\s+");
            if (words[0].equals("android")) {
                android(words);
            } else {
                call(game, words);
            }
            // Settling after every line makes that line's effects print directly under it.
            settle();
        }
        // library runs while the server is still up; shutdown comes last.
        library();
        server.shutdown();
    }

    private void call(Activity game, String[] words) throws Exception {
        FREContext context = contexts.get(words[0]);
        if (context == null) {
            // On first use the extension is initialized and a context is created with type "". The
            // context is attached to the game activity before any of its functions is called.
            FREExtension extension = extension(words[0]);
            extension.initialize();
            context = extension.createContext("");
            final String name = words[0];
            context.attach(game, (code, level) -> System.out.println("  event " + name + ": " + code + " " + level));
            contexts.put(name, context);
        }
        // words[0] names the extension, words[1] the function, and the rest are arguments. A line
        // with a single word gives a size of -1, and the array creation throws.
        FREObject[] args = new FREObject[words.length - 2];
        for (int i = 0; i < args.length; i++) {
            args[i] = FREObject.newObject(words[i + 2].equals("\"\"") ? "" : words[i + 2]);
        }
        FREObject result = context.getFunctions().get(words[1]).call(context, args);
        // A null result prints bare and a string prints quoted, so null and the text "null" can be
        // told apart.
        System.out.println("  returned " + (result == null ? "null" : "\"" + result.getAsString() + "\""));
    }

    /**
     * An unknown name throws, which fails the run test and so makes the exit code 1.
     */
    private static FREExtension extension(String name) {
        switch (name) {
            case "video": return new VideoExtension();
            case "hw": return new HwExtension();
            case "oppo": return new OPPOExtension();
            case "weixin": return new WeixinExtension();
            default: throw new IllegalArgumentException("no extension " + name);
        }
    }

    private void android(String[] words) throws Exception {
        // Only the chat app's package can be installed. Any other install target, or any other
        // verb, does nothing.
        if (words[1].equals("install") && words[2].equals(ChatApp.PACKAGE)) {
            ChatApp.install(RuntimeEnvironment.getApplication());
        } else if (words[1].equals("wait")) {
            // Advances Robolectric's main looper clock by whole seconds and runs the tasks that
            // fall due; no real time passes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(words[2])));
        } else if (words[1].equals("tap")) {
            Activity top = activities.get(activities.size() - 1);
            // findViewWithTag returns null when no view in the top activity carries the tag, and
            // the click then throws.
            top.getWindow().getDecorView().findViewWithTag(words[2]).performClick();
        }
    }

    /** Lets the main looper and the request threads run, then does what the OS would with new intents. */
    private void settle() throws Exception {
        // Each round runs the main looper's queued tasks, then sleeps 30 ms of real time for
        // request threads. Twenty rounds give those threads about 600 ms to finish and post back.
        // Each round also starts new activities, whose own tasks run in the next round.
        for (int round = 0; round < 20; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
            Intent intent;
            // getNextStartedActivity removes each intent as it returns it, so the loop ends once
            // all pending starts are handled.
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                start(intent);
            }
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; logsShown < logs.size(); logsShown++) {
            ShadowLog.LogItem item = logs.get(logsShown);
            // Only INFO entries are printed, but the cursor moves past entries of every level.
            if (item.type == Log.INFO) {
                System.out.println("  log " + item.tag + ": " + item.msg);
            }
        }
        for (; toastsShown < ShadowToast.shownToastCount(); toastsShown++) {
            // ShadowToast gives only the latest toast's text, so each new toast prints a line with
            // that latest text.
            System.out.println("  toast " + ShadowToast.getTextOfLatestToast());
        }
        for (Iterator<Activity> it = activities.iterator(); it.hasNext(); ) {
            Activity activity = it.next();
            if (activity.isFinishing()) {
                // Removing through the iterator lets finished activities be dropped while the list
                // is being walked.
                it.remove();
                System.out.println("  finished " + activity.getClass().getSimpleName());
            }
        }
    }

    private void start(Intent intent) throws Exception {
        // An explicit intent for this app's own package is built as a real activity. Its class is
        // loaded by name, and asSubclass throws if that class is not an Activity. Any other intent
        // is only printed.
        if (intent.getComponent() != null
                && intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("  launched " + type.getSimpleName());
            // setup takes the activity through create, start and resume with the intent, and
            // pushing it makes it the target of later taps.
            activities.add(Robolectric.buildActivity(type, intent).setup().get());
        } else {
            System.out.println("  started " + intent);
        }
    }

    /** The library's own calls: a vid source resolved to its media info, and its download items. */
    private void library() {
        // The vid, its title, key pair, region and quality are fixed values. The auth info is
        // issued by the local server for the same vid, so the flows have matching data to fetch.
        AliyunVidSource source = new AliyunVidSource();
        source.setVid("vid-demo");
        source.setTitle("Demo video");
        source.setAcId("demo-key-id");
        source.setAcKey("demo-key-secret");
        source.setDomainRegion("cn-shanghai");
        source.setAuthInfo(VodApiServer.issueAuthInfo("vid-demo", 3600));
        source.setQuality("LD");
        final BaseFlow flow = BaseFlow.create(RuntimeEnvironment.getApplication(), source);
        // Both listeners are set before request and prepare are called, so a result delivered
        // during those calls still reaches them.
        flow.setOnFlowResultListener(new BaseFlow.OnFlowResultListener() {
            @Override
            public void onSuccess(String requestId) {
                AliyunMediaInfo info = flow.getAliyunMediaInfo();
                System.out.println("media " + info.getVideoId() + " \"" + info.getTitle() + "\" " + info.getDuration()
                        + " s, qualities " + info.getQualities());
            }

            @Override
            public void onFail(int code, String msg, String requestId) {
                System.out.println("media failed " + code + " " + msg);
            }
        });
        flow.request();
        BasePrepareDownloadItemsFlow downloads = BasePrepareDownloadItemsFlow.create(RuntimeEnvironment.getApplication(), source);
        downloads.setOnPrepareResultListener(new OnPrepareResultListener() {
            @Override
            public void onSuccess(List<AliyunDownloadMediaInfo> items) {
                for (AliyunDownloadMediaInfo item : items) {
                    // One line per downloadable rendition, showing its quality, format, size in
                    // bytes, whether it is encrypted, its status and its save path.
                    System.out.println("download " + item.getQuality() + " " + item.getFormat() + " " + item.getSize()
                            + " bytes, encrypted " + item.isEncripted() + ", " + item.getStatus() + " -> " + item.getSavePath());
                }
            }

            @Override
            public void onFail(int code, String msg, String requestId) {
                System.out.println("downloads failed " + code + " " + msg);
            }
        });
        downloads.prepare();
    }
}
