/*
 * Runs the OPPO game-center exit flow. onExit receives the AIR activity and a callback, and when
 * the SDK calls exitGame the game process is ended through AppUtil. The context is held in a
 * static field so the callback can reach the activity later.
 */
package com.belviza.oppo;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.common.util.AppUtil;

public class Exit implements FREFunction {

    private static FREContext _context = null;

    @Override

    public FREObject call(FREContext context, FREObject[] passedArgs) {

        try {

            Log.i("ContentValues", "oppo ane exit");

            _context = context;

            GameCenterSDK.getInstance().onExit(_context.getActivity(), new GameExitCallback() {

                @Override

                public void exitGame() {

                    AppUtil.exitGameProcess(_context.getActivity());

                }

            });

        } catch(Exception e) {

            Log.d("exit", e.getMessage());

        }

        return null;

    }

}
