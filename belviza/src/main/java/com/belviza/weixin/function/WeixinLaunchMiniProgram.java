package com.belviza.weixin.function;

import android.widget.Toast;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

public class WeixinLaunchMiniProgram  implements FREFunction{

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		/**
		 * context
		 * miniAppId : string
		 * miniAppPath : string
		 */

		String miniAppId;
		String miniAppPath;

		try {

			miniAppId = args[0].getAsString();
			miniAppPath = args[1].getAsString();

		} catch (Exception e) {
			// A missing or unreadable argument raises ARG_ERROR, and nothing is sent.
			WeixinShared.event("ARG_ERROR", "could not get from args");
			return null;
		}

		try{
			// Needs WeixinShared.api and WeixinShared.context set up beforehand. Any exception in
			// this block is reported as SEND_FAIL; before register there is no context to report to.
			if (!WeixinShared.api.isWXAppInstalled()) {
				Toast.makeText(WeixinShared.context.getActivity(), "微信没安装", Toast.LENGTH_SHORT).show(); 
				return null;
			}

			WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req(); 
			req.userName = miniAppId; 
			// A null or empty path leaves req.path unset.
			if(miniAppPath!=null && !miniAppPath.isEmpty()){
				req.path = miniAppPath; 
			}
			// Always targets the release build of the mini program.
			req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;//正式版
			WeixinShared.api.sendReq(req);

		} catch(Exception e){
			WeixinShared.event("SEND_FAIL", e.getMessage());
		}

		return null;
	}

}
