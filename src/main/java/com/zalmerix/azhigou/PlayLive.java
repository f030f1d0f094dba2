/*
 * Plays a live video stream full screen and offers a share button. The intent extra "live" holds a
 * relative path that is appended to the server base path and played through a Vitamio VideoView
 * with its MediaController. Everything after the library check, including the exit and share
 * listeners, runs only when LibsChecker reports the Vitamio libraries ready. Sharing sends a
 * webpage message through the WeChat SDK that points at an APK download.
 */
package com.zalmerix.azhigou;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

public class PlayLive extends Activity implements OnClickListener {
VideoView mVideo;
MediaController mMediaCtrl ;
private ImageView tuichu_img,fenxiang_img;
private final String APP_ID="YOUR_WX_APP_ID";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        Window win = getWindow();
          // The full-screen flag is set before setContentView, so the layout is inflated into a
          // window without a status bar.
          win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
             WindowManager.LayoutParams.FLAG_FULLSCREEN);
		 setContentView(R.layout.video_live);
		 String live_url=getIntent().getExtras().getString("live");
	   	 mVideo=(VideoView)findViewById(R.id.video_live);
	   	  mMediaCtrl = new MediaController(this);
	   	  if(LibsChecker.checkVitamioLibs(this)){
	   		 if("http://203.0.113.10/DmgShoping"+live_url!=null){
	   	    mVideo.setVideoPath("http://203.0.113.10/DmgShoping"+live_url);
	   	    // The controller and the view are linked both ways, so the on-screen controls drive
	   	    // playback of this VideoView.
	   	    mMediaCtrl.setMediaPlayer(mVideo);
	   	    mVideo.setMediaController(mMediaCtrl);
	   	    mVideo.start();
	   		 }
	   	    tuichu_img=(ImageView)findViewById(R.id.tuichu);
	   	    tuichu_img.setOnClickListener(this);
	   	    fenxiang_img=(ImageView)findViewById(R.id.fenxiang);
	   	    // Declared final so the share listener below can capture it; registerApp runs once
	   	    // here, before any sendReq.
	   	    final IWXAPI api = WXAPIFactory.createWXAPI(this.getApplicationContext(), APP_ID, true);
	   	    api.registerApp(APP_ID);
	   	    fenxiang_img.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					WXWebpageObject webpageObject = new WXWebpageObject();  
			   		webpageObject.webpageUrl = "http://203.0.113.10/DmgShoping/product/1.apk";  
			   		WXMediaMessage msg = new WXMediaMessage(webpageObject);  
			   		 msg.title ="开启新的购物模式,还等什么,加入我们吧";  	
			   	    SendMessageToWX.Req req = new SendMessageToWX.Req();  
			   		req.message = msg;  
			   		api.sendReq(req);		
				}		
			});
	   	    }
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the exit icon is routed here; the share icon has its own listener.
		case R.id.tuichu:
			finish();
			break;
		
		}
	}

}
