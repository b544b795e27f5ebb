/*
 * Opens a URL passed from AIR with an ACTION_VIEW intent limited to the "com.oppo.market" package.
 * If no activity in that package can handle it, startActivity throws ActivityNotFoundException,
 * which is only logged; nothing is returned to AIR.
 */
package com.belviza.oppo;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class GoMarket implements FREFunction {

    @Override

    public FREObject call(FREContext context, FREObject[] passedArgs) {

        try {

            Log.i("ContentValues", "oppo ane go market");

            String game_url = passedArgs[0].getAsString();

            Uri uri = Uri.parse(game_url);

            Intent intent = new Intent(Intent.ACTION_VIEW, uri);

            intent.setPackage("com.oppo.market");

            context.getActivity().startActivity(intent);

        } catch(IllegalStateException e) {

            Log.d("init", e.getMessage());

        } catch(Exception e) {

            Log.d("init", e.getMessage());

        }

        return null;

    }

}
