/*
 * Full-screen activity that plays one on-demand video with AliyunVodPlayerView, using STS
 * credentials, a video id and an optional quality and cache path taken from its starting Intent.
 * Player callbacks and lifecycle events become strings like "function_play:prepared", broadcast
 * under MyReceiver.MYRECEIVER_ACTION and forwarded by MyReceiver to the FRE context. A static
 * _instance lets the static Stop, Pause and Resume act on the newest activity, and onCreate
 * finishes any earlier one. updateMode re-applies the layout on creation, focus change,
 * configuration change and handled keys, while an orientation listener switches between landscape
 * and reverse landscape.
 */
package com.belviza.alivideo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.aliyun.vodplayer.media.AliyunVidSts;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.aliyun.vodplayerview.widget.AliyunScreenMode;
import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;

import java.lang.ref.WeakReference;
import java.util.Map;

public class VideoActivity extends Activity {	
	/**
	 * Tracks only the newest activity. It is cleared by Stop, when it is destroyed, or when the next
	 * activity is created.
	 */
	private static VideoActivity _instance = null;
	/**
	 * Returns null before any onCreate, after Stop, or after the current activity's onDestroy.
	 */
	public static VideoActivity getInstance(){
		return _instance;
	}
	/**
	 * Does nothing when no activity is tracked. The reference is cleared at once rather than in
	 * onDestroy, so getInstance returns null even while the finish is still pending.
	 */
	public static void Stop(){
		if(_instance != null){
			if(!_instance.isFinishing()){
				_instance.finish();
			}
			_instance = null;
		}
	}
	/**
	 * Calls onStop directly, so the effect is the "stop" broadcast plus the player view's onStop.
	 */
	public static void Pause(){
		if(_instance != null) {
			_instance.onStop();
		}
	}
	/**
	 * Calls onResume directly, which broadcasts "resume" and resumes the player view.
	 */
	public static void Resume(){
		if(_instance != null){
			_instance.onResume();
		}
	}
	
	private AliyunVodPlayerView video;
	/**
	 * Last orientation the listener requested. Its start value 0 equals
	 * SCREEN_ORIENTATION_LANDSCAPE, so a first landscape reading requests nothing and only the
	 * reverse range triggers a change.
	 */
	private int mScreenOrientation = 0;
	private OrientationEventListener mOrientationListener;
	
	/**
	 * Sends msg as the "data" extra under whatever action MYRECEIVER_ACTION holds at call time;
	 * setPackage keeps delivery inside this app. If no receiver is registered for that action, the
	 * message is dropped.
	 */
	private void sendMessage(String msg)
	{
		Log.i("VideoActivity",msg);
		Intent intent = new Intent(MyReceiver.MYRECEIVER_ACTION);       
        intent.setPackage(getPackageName());
        intent.putExtra("data",msg); 
		sendBroadcast(intent);
	}
	
	/**
	 * Compares the device name, case-insensitively, against a fixed list; two entries must also
	 * match the manufacturer. A true result makes updateMode skip the full-screen flags and
	 * immersive UI in landscape.
	 */
	private boolean isStrangePhone(){  
        return Build.DEVICE.equalsIgnoreCase("mx5")   
                || Build.DEVICE.equalsIgnoreCase("Redmi Note2")   
                || Build.DEVICE.equalsIgnoreCase("Z00A_1")   
                || Build.DEVICE.equalsIgnoreCase("hwH60-L02")   
                || Build.DEVICE.equalsIgnoreCase("hermes")   
                || (Build.DEVICE.equalsIgnoreCase("V4") && Build.MANUFACTURER.equalsIgnoreCase("Meitu"))   
                || (Build.DEVICE.equalsIgnoreCase("m1metal") && Build.MANUFACTURER.equalsIgnoreCase("Meizu")); 
    }  
     
    @Override   
    protected void onCreate(Bundle savedInstanceState) {   
        if(!isStrangePhone()){  
        }  
        //设置全屏  
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        // The no-title feature and full-screen flag come before super.onCreate and setContentView
        // because window features must be requested before any content is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);  
        super.onCreate(savedInstanceState);   
        setContentView(R.layout.activity_video);   
        video = findViewById(R.id.video_view);   
        
        // Auto play is enabled, so this class never calls an explicit start.
        video.setKeepScreenOn(true);  
        video.setAutoPlay(true);  
        video.setTheme(AliyunVodPlayerView.Theme.Orange);    
        //准备成功的监听  
        video.setOnPreparedListener(new MyPrepareListener(this));  
        //播放完成监听  
        video.setOnCompletionListener(new MyCompletionListener(this)); 
        //首帧显示监听  
        video.setOnFirstFrameStartListener(new MyFirstFrameListener(this));  
        //切换清晰度成功监听  
        video.setOnChangeQualityListener(new MyChangeQualityListener(this));  
        //结束的监听
        video.setOnStoppedListener(new MyStoppedListener(this));
       
        // Any of these extras can be null when the Intent lacks them. Only videoQuality and
        // cachePath are checked; the credentials and video id go to AliyunVidSts unchanged.
        String accessKeyId = getIntent().getStringExtra("accessKeyId");  
        String accessKeySecret = getIntent().getStringExtra("accessKeySecret");  
        String accessKeyToken = getIntent().getStringExtra("accessKeyToken");
        String videoId = getIntent().getStringExtra("videoId");  
        String videoQuality = getIntent().getStringExtra("videoQuality");
        String cachePath = getIntent().getStringExtra("cachePath");
       
        //设置点播数据  
        //sts形式点播  
        AliyunVidSts vidSts = new AliyunVidSts();  
        vidSts.setAcId(accessKeyId);  
        vidSts.setAkSceret(accessKeySecret);  
        vidSts.setSecurityToken(accessKeyToken);  
        vidSts.setVid(videoId);  
        // A missing or empty quality falls back to "LD"; for example, videoQuality "" plays at
        // "LD".
        if(videoQuality != null && !videoQuality.isEmpty()){
        	vidSts.setQuality(videoQuality);
        }else{
        	vidSts.setQuality("LD");
        }
        video.setVidSts(vidSts);  
        
        // Starts in full screen mode; updateMode applies it again whenever the screen is portrait.
        video.changeScreenMode(AliyunScreenMode.Full); 
        
        if(cachePath != null && !cachePath.isEmpty()){
	        // Caching is turned on only for a non-empty path; the last two arguments evaluate to
	        // 7200 and 1000.
	        video.setPlayingCache(true, cachePath, 60 * 60 *2, 1000);
        }
        
        // Finishes the earlier activity before taking over _instance, so at most one video screen
        // is kept. That activity's later onDestroy sees that _instance is not itself and leaves
        // the new reference alone.
        if(_instance != null){
			if(!_instance.isFinishing()){
				_instance.finish();
			}
			_instance = null;
		}
		_instance = this;
        
        updateMode();
        
        // Rotation is in degrees. Readings in (45, 225] request reverse landscape, and every other
        // value, including -1 for an unknown orientation, requests landscape. A request is made
        // only when the target differs from mScreenOrientation; for example, 90 switches to
        // reverse landscape and then 300 switches back.
        mOrientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int rotation) {
                Log.d("VideoActivity",rotation+"度");
                if ((rotation > 45) && (rotation <= 225)) {
                    // 反向横屏
                    if (mScreenOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                        mScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                        VideoActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    }
                } else if (mScreenOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    // 横屏
                    mScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    VideoActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        };
        // Stays enabled until onDestroy disables it.
        mOrientationListener.enable();  
	}     
       
    /**
     * Each player callback maps to one suffix on FUNCTION_PLAY: prepared, finish, quality or stop.
     */
    private void onPrepared() {  
    	sendMessage(VideoContext.FUNCTION_PLAY + ":prepared");
    }  
       
    private void onCompletion() {  
    	sendMessage(VideoContext.FUNCTION_PLAY +":finish");
    }  
       
    /**
     * Reads timing entries from the player's debug map. Each is parsed as a double and truncated
     * to long, and the later ones are offset by create_player, which stays 0 when absent; for
     * example, "12.7" and "3.2" give 12 and 15. A non-numeric entry throws NumberFormatException
     * out of this callback, and nothing is broadcast from here.
     */
    private void onFirstFrameStart() {  
        Map<String, String> debugInfo = video.getAllDebugInfo();  
        long createPts = 0;  
        if (debugInfo.get("create_player") != null) {  
            String createStr = debugInfo.get("create_player");  
            createPts = (long)Double.parseDouble(createStr);  
        }  
        if (debugInfo.get("open-url") != null) {  
            String openStr = debugInfo.get("open-url");  
            long openPts = (long)Double.parseDouble(openStr) + createPts;  
        }  
        if (debugInfo.get("find-stream") != null) {  
            String findStr = debugInfo.get("find-stream");  
            long findPts = (long)Double.parseDouble(findStr) + createPts;  
        }  
        if (debugInfo.get("open-stream") != null) {  
            String openSt = debugInfo.get("open-stream");  
            long openStPts = (long)Double.parseDouble(openSt) + createPts;  
        }  
    }  
       
    private void onChangeQualitySuccess(String finalQuality) {  
    	sendMessage(VideoContext.FUNCTION_PLAY +":quality");
    }  
       
    /**
     * Sends the same "quality" message as a success; finalQuality, code and msg are not included
     * in the text.
     */
    private void onChangeQualityFail(int code, String msg) {  
    	sendMessage(VideoContext.FUNCTION_PLAY +":quality");
    } 
       
    /**
     * Sends the same "stop" text as onStop, so the receiver sees a player stop and a lifecycle
     * stop alike.
     */
    private void onStopped() {  
    	sendMessage(VideoContext.FUNCTION_PLAY+":stop");
    }  
   
    /**
     * Does nothing until onCreate has set video, and nothing for orientations other than portrait
     * or landscape. In landscape it hides the status and navigation bars with sticky immersive
     * flags, except on the devices isStrangePhone lists, and sets the view's size to match its
     * parent. The cast needs the view's parent to be a LinearLayout, or it throws
     * ClassCastException.
     */
    private void updateMode(){  
        if(video != null){  
            Configuration mConfiguration = getResources().getConfiguration(); //获取设置的配置信息  
            int ori = mConfiguration.orientation; //获取屏幕方向  
            if (ori == Configuration.ORIENTATION_PORTRAIT) {  
                if(video.getScreenMode() != AliyunScreenMode.Full){  
                    video.changeScreenMode(AliyunScreenMode.Full);  
                }  
            } else if (ori == Configuration.ORIENTATION_LANDSCAPE) {  
                //隐藏状态栏  
                if(!isStrangePhone()){ 
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);  
                    video.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE  
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN  
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION  
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION  
                            | View.SYSTEM_UI_FLAG_FULLSCREEN  
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);  
                }  
                LinearLayout.LayoutParams lp =(LinearLayout.LayoutParams)video.getLayoutParams();  
                lp.height= ViewGroup.LayoutParams.MATCH_PARENT;  
                lp.width=ViewGroup.LayoutParams.MATCH_PARENT;  
   
            }  
        }  
    }
       
    /**
     * Runs on a system resume and on the static Resume; the "resume" broadcast goes out before the
     * player view resumes.
     */
    @Override  
    protected void onResume() {  
        super.onResume();
        
        sendMessage(VideoContext.FUNCTION_PLAY +":resume");
        
        if (video != null) {  
            video.onResume();  
        }  
    }  
       
    /**
     * Runs on a system stop and on the static Pause; "stop" is broadcast before the player view
     * stops.
     */
    @Override  
    protected void onStop() {  
        super.onStop();
        
        sendMessage(VideoContext.FUNCTION_PLAY +":stop");
        
        if (video != null) {  
            video.onStop();  
        }  
    }  
       
    /**
     * The player view is released first, and the orientation listener is disabled so it stops
     * requesting orientations. _instance is cleared only if it still points here, because a newer
     * activity may already have replaced it.
     */
    @Override  
    protected void onDestroy() {  
        if (video != null) {  
            video.onDestroy();  
        }  
        mOrientationListener.disable();
        if (_instance == this) {
        	_instance = null;
        }
        super.onDestroy();  
    }  
       
    /**
     * This listener and the ones below hold the activity through a WeakReference, so the player's
     * listeners do not keep the activity reachable; a callback that arrives after collection is
     * dropped.
     */
    private static class MyPrepareListener implements IAliyunVodPlayer.OnPreparedListener {  
        private WeakReference<VideoActivity> activityWeakReference;  
        public MyPrepareListener(VideoActivity activity) {  
            activityWeakReference = new WeakReference<VideoActivity>(activity);  
        }  
        @Override  
        public void onPrepared() {  
            VideoActivity activity = activityWeakReference.get();  
            if (activity != null) {  
                activity.onPrepared();  
            }  
        }  
    }  
    private static class MyCompletionListener implements IAliyunVodPlayer.OnCompletionListener {  
        private WeakReference<VideoActivity> activityWeakReference;  
        public MyCompletionListener(VideoActivity activity) {  
            activityWeakReference = new WeakReference<VideoActivity>(activity);  
        }  
        @Override  
        public void onCompletion() {  
            VideoActivity activity = activityWeakReference.get();  
            if (activity != null) {  
                activity.onCompletion();  
            }  
        }  
    }   
    private static class MyFirstFrameListener implements IAliyunVodPlayer.OnFirstFrameStartListener {  
        private WeakReference<VideoActivity> activityWeakReference;  
        public MyFirstFrameListener(VideoActivity activity) {  
            activityWeakReference = new WeakReference<VideoActivity>(activity);  
        }  
        @Override  
        public void onFirstFrameStart() {  
            VideoActivity activity = activityWeakReference.get();  
            if (activity != null) {  
                activity.onFirstFrameStart();  
            }  
        }  
    }  
    private static class MyChangeQualityListener implements IAliyunVodPlayer.OnChangeQualityListener {  
        private WeakReference<VideoActivity> activityWeakReference;  
        public MyChangeQualityListener(VideoActivity activity) {  
            activityWeakReference = new WeakReference<VideoActivity>(activity);  
        }  
        @Override  
        public void onChangeQualitySuccess(String finalQuality) {  
            VideoActivity activity = activityWeakReference.get();  
            if (activity != null) {  
                activity.onChangeQualitySuccess(finalQuality);  
            }  
        }  
        @Override  
        public void onChangeQualityFail(int code, String msg) {  
            VideoActivity activity = activityWeakReference.get();  
            if (activity != null) {  
                activity.onChangeQualityFail(code,msg);  
            }  
        }  
    }   
    
      
    //结束的监听
    private static class MyStoppedListener implements IAliyunVodPlayer.OnStoppedListener {  
       
        private WeakReference<VideoActivity> activityWeakReference;  
       
        public MyStoppedListener(VideoActivity activity) {  
            activityWeakReference = new WeakReference<VideoActivity>(activity);  
        }  
        @Override  
        public void onStopped() {  
            VideoActivity activity = activityWeakReference.get();  
            if (activity !=null) {  
                activity.onStopped();  
            }  
        }  
    }
    
    /**
     * If the player view does not handle the key, this returns false at once and skips both
     * updateMode and Activity's default handling. If it does handle the key, or before video
     * exists, the layout is re-applied and the key still goes to the default Activity handling.
     */
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean isDown = false;
        if(video != null){
        	isDown = video.onKeyDown(keyCode,event); 
        	if(!isDown){  
           		return false;  
           	}
        }  
       
        updateMode();  
        return super.onKeyDown(keyCode, event);  
    }
    /**
     * Focus often returns after the system bars have been shown, so the layout and immersive flags
     * are applied again.
     */
    @Override  
    public void onWindowFocusChanged(boolean hasFocus) {  
        super.onWindowFocusChanged(hasFocus);  
        updateMode();  
    }  
       
    /**
     * Runs when an orientation change is delivered to the activity, so the layout for the new
     * orientation is applied.
     */
    @Override  
    public void onConfigurationChanged(Configuration newConfig) {  
        super.onConfigurationChanged(newConfig);  
        updateMode();  
    }  
}
