/*
 * Lets ActionScript create an Android notification channel from two string arguments, the channel
 * id and its name, through the AIR native extension bridge. It acts only when the push SDK reports
 * push support for the current activity. On API 26 and above it creates the channel at high
 * importance and sends the id back as a status event. On any supported device it then opens the
 * notification settings. Exceptions are logged, and the call always returns null.
 */
package com.belviza.oppo;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.coloros.mcssdk.PushManager;

public class SetChannel implements FREFunction {

    private static FREContext _context;

    @Override
    public FREObject call(FREContext context, FREObject[] argv) {
        try {

            Log.i("ContentValues", "oppo ane set aliases");

            _context = context;

            String id = argv[0].getAsString();
            String name = argv[1].getAsString();

            if (PushManager.isSupportPush(context.getActivity())) {

                // NotificationChannel only exists from API 26 (O), which is also why the helper
                // carries @TargetApi(26).
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    createNotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
                    // With id "news" the event message is the channel function code followed by
                    // ":news".
                    sendMessage(OPPOContext.FUNCTION_PUSH_ChANNEL + ":" + id);
                }

                PushManager.getInstance().openNotificationSettings();
            }

        } catch (Exception e) {
            Log.d("sign in", e.getMessage());
        }

        return null;
    }

    private void sendMessage(String message) {
        Log.i("oppo", message);
        if (_context != null) {
            _context.dispatchStatusEventAsync(OPPOContext.DATA_RECEIVE, message);
        }
    }

    @TargetApi(26)
    private void createNotificationChannel(String id, String name, int importance) {
        //新建channel
        NotificationChannel channel = new NotificationChannel(id,
            name, importance);

        Context context = _context.getActivity().getApplicationContext();
        NotificationManager notificationManager = (NotificationManager) context
            .getSystemService(
                Context.NOTIFICATION_SERVICE);

        // Creating a channel with an id that already exists does not change that channel's
        // importance.
        notificationManager.createNotificationChannel(channel);
    }
}
