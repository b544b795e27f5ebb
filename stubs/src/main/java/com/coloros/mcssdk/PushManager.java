// Stand-in for the ColorOS push SDK (com.coloros.mcssdk): registration, aliases, tags, notification settings.
package com.coloros.mcssdk;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.coloros.mcssdk.callback.PushCallback;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PushManager {

    private static final int MISSING_APP_KEY = -2;

    private static boolean supportPush = true;

    private static PushManager instance;

    private Context context;

    private String registerID;

    private List<String> aliases = new ArrayList<String>();

    private List<String> tags = new ArrayList<String>();

    private int resumes;

    /** Host side: whether this device has the push service (it has by default). */
    public static void setSupportPush(boolean supported) {
        supportPush = supported;
    }

    public static boolean isSupportPush(Context context) {
        // Ignores the context and returns the flag the host set, true by default, whereas the
        // ColorOS SDK checks the device itself for the push service.
        return supportPush;
    }

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public void register(Context context, String appKey, String appSecret, PushCallback callback) {
        if (appKey == null || appKey.isEmpty() || appSecret == null || appSecret.isEmpty()) {
            callback.onRegister(MISSING_APP_KEY, null);
            return;
        }
        this.context = context;
        String seed = context.getPackageName() + ":" + appKey;
        // The register ID is made locally from package name and app key, so the same pair always
        // gets the same ID, unlike the SDK, which gets it from the push server.
        registerID = UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        callback.onRegister(0, registerID);
    }

    public String getRegisterID() {
        return registerID;
    }

    public void setAliases(List<String> aliases) {
        this.aliases = new ArrayList<String>(aliases);
    }

    public List<String> getAliases() {
        return aliases;
    }

    public void setTags(List<String> tags) {
        this.tags = new ArrayList<String>(tags);
    }

    public List<String> getTags() {
        return tags;
    }

    public void resumePush() {
        resumes++;
    }

    /** How many times push was resumed. */
    public int getResumeCount() {
        return resumes;
    }

    /** Opens this app's notification settings through the context given at registration. */
    public void openNotificationSettings() {
        if (context == null) {
            throw new IllegalStateException("register first");
        }
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
