// Stand-in for the chat app on the device (package com.tencent.mm), under Robolectric: installed with the
// certificate that the chat SDK's install check expects (read from the SDK's own class), and a provider at the
// SDK's authority that records and logs each request the SDK sends it.
package chatapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChatApp extends ContentProvider {

    public static final String PACKAGE = "com.tencent.mm";

    /** The arguments of each request received, in order. */
    public final List<String[]> requests = new ArrayList<String[]>();

    /** Puts the app on the device of this context and starts its provider. */
    public static ChatApp install(Context context) throws IOException {
        String sdk;
        try (InputStream in = ChatApp.class.getClassLoader().getResourceAsStream("com/tencent/mm/opensdk/openapi/WXApiImplComm.class")) {
            sdk = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        }
        int start = sdk.indexOf("308202eb");
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.signatures = new Signature[]{new Signature(sdk.substring(start, start + 2 * (0x2eb + 4)))};
        shadowOf(context.getPackageManager()).installPackage(info);
        return Robolectric.buildContentProvider(ChatApp.class).create("com.tencent.mm.sdk.comm.provider").get();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        requests.add(args);
        Log.i("ChatApp", "received " + uri.getPath() + " " + Arrays.toString(args));
        return null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
