/*
 * Shows a countdown of four images from d3 down to d0, plays the countdown sound once, and then
 * closes. Closing it returns control to the caller's onActivityResult.
 */
package jp.co.telravex.brainawakener;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class Cdown extends Activity{
	private ImageView imageView;
	private int bitmapId,count;
	private Bitmap[] bmp;
	
	Globals globals;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		bmp=new Bitmap[4];
		globals = (Globals) this.getApplication();
		
		// Keeps the screen on while the countdown is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		LinearLayout frame=new LinearLayout(this);
		frame.setOrientation(LinearLayout.VERTICAL);
		this.setContentView(frame);
		
		imageView=new ImageView(this);
		frame.addView(imageView);
		
		for(int i=3;i>=0;i--){
			 bitmapId=this.getResources().getIdentifier("d"+i, "drawable", this.getPackageName());
			 bmp[i]=BitmapFactory.decodeResource(this.getResources(),bitmapId);
		}
		count=3;
		
	    // Each tick shows bmp[count] and then lowers count, so the images go d3, d2, d1, d0. The
	    // sound plays at 0.3 volume only on the first tick, when count is 3.
	    new CountDownTimer(3600, 900) {
	        public void onTick(long millisUntilFinished) {
	        	if(count==3){
	        		globals.sp.play(globals.sounds[4], 0.3f, 0.3f, 0, 0, 1);
	        	}
	        	imageView.setImageBitmap(bmp[count--]);
	        }
	        public void onFinish() {
	        	finish();
	        }
	     }.start();
	}
}
