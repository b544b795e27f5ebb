/*
 * Starts video playback from AIR. Six string arguments are read in order, the player library is
 * initialised with the application context, and an explicit Intent carrying those values as extras
 * opens VideoActivity. VideoPause, VideoResume and VideoStop later act through static methods on
 * VideoActivity. Every failure, including a missing or non-string argument, is only logged under
 * "video", and the caller gets null in every case.
 */
package com.belviza.alivideo;

import android.content.Intent;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;
import com.alivc.player.AliVcMediaPlayer;

public class VideoPlay implements FREFunction {

    @Override

    public FREObject call(FREContext context, FREObject[] passedArgs) {

        try {

            // Arguments are positional: indexes 0 to 5 are key id, key secret, token, video id,
            // quality and cache path. Fewer than six throws ArrayIndexOutOfBoundsException, which
            // the final handler catches.
            String accessKeyId = passedArgs[0].getAsString();

            String accessKeySecret = passedArgs[1].getAsString();

            String accessKeyToken = passedArgs[2].getAsString();

            String videoId = passedArgs[3].getAsString();

            String videoQuality = passedArgs[4].getAsString();

            String cachePath = passedArgs[5].getAsString();

            // Initialises the player library with the application context rather than the
            // activity, and does so before VideoActivity is launched.
            AliVcMediaPlayer.init(context.getActivity().getApplicationContext());

            Intent intent = new Intent(context.getActivity(), VideoActivity.class);

            // Each extra key is the name the receiving activity must use to read the value back
            // from its Intent.
            intent.putExtra("accessKeyId", accessKeyId);

            intent.putExtra("accessKeySecret", accessKeySecret);

            intent.putExtra("accessKeyToken", accessKeyToken);

            intent.putExtra("videoId", videoId);

            intent.putExtra("videoQuality", videoQuality);

            intent.putExtra("cachePath", cachePath);

            context.getActivity().startActivity(intent);

        } catch(IllegalStateException e) {

            // String.valueOf stops a null exception message from reaching Log.d as null; it is
            // logged as the text "null".
            Log.d("video", String.valueOf(e.getMessage()));

        } catch(FRETypeMismatchException e) {

            Log.d("video", String.valueOf(e.getMessage()));

        } catch(FREInvalidObjectException e) {

            Log.d("video", String.valueOf(e.getMessage()));

        } catch(FREWrongThreadException e) {

            Log.d("video", String.valueOf(e.getMessage()));

        } catch(Exception e) {

            Log.d("video", String.valueOf(e.getMessage()));

        }

        return null;

    }

}
