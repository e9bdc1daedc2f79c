/*
 * Runs a timed puzzle in which the player taps two of 36 numbered cards whose values add up to
 * 100. onCreate opens or creates the ranking database, loads the sound effects into the shared
 * pool in Globals, builds a message line, a chronometer and a 6x6 grid of image buttons, and
 * covers the grid with a title image for about four seconds. The Start button opens the Cdown
 * countdown. When it returns, onActivityResult deals a new board through makebutton and starts the
 * chronometer. onClick tracks first and second picks through parity and counts matches in pass.
 * The 18th match stores the elapsed time in Globals and opens Ranking.
 */
package jp.co.telravex.brainawakener;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.Random;

public class BrainawakenerActivity extends Activity implements View.OnClickListener{
	Globals globals;
	private TextView messageView;
	private MediaPlayer okPlayer,ngPlayer;
	private MediaPlayer ffPlayer,bombPlayer;
	private MediaPlayer se074Player,clickPlayer;
	private ImageButton cardButtons[];
	private Button startButton;
	private LinearLayout rootLayout,rows[];
	private Chronometer chronometer;
	private FrameLayout frame;
	private ImageView imageView;
	
	
	
	private Random random;
	
	/**
	 * Request codes for startActivityForResult; onActivityResult acts only on CALLER_ID_COUNTDOWN,
	 * so a return from Ranking changes nothing.
	 */
	private final int CALLER_ID_COUNTDOWN=1;
	private final int CALLER_ID_RANKING=2;
	private final int MP=LinearLayout.LayoutParams.FILL_PARENT;
	private final int WC=LinearLayout.LayoutParams.WRAP_CONTENT;
	private final int FP=android.widget.FrameLayout.LayoutParams.FILL_PARENT;
	
	private int screenWidth,screenHeight,resId;
	/**
	 * flag is reused by makebutton: first it marks label values already drawn (1..49), then, after
	 * a reset, it marks card slots already filled (0..35).
	 */
	private int flag[]=new int[50];
	/**
	 * Holds the 18 distinct numbers drawn for a round; each is placed together with 100 minus
	 * itself.
	 */
	private int label[]=new int[18];
	/**
	 * cardNumbers[k] is the number shown on button k; status[k] becomes 1 once card k has been
	 * picked as a first card or matched.
	 */
	private int cardNumbers[]=new int[36];
	private int status[]=new int[36];
	/**
	 * An even parity means the next tap is a first pick and an odd one means a second pick; pass
	 * counts matched pairs up to 18; start stays 0 until a countdown has finished, and while it is
	 * 0 card taps are ignored.
	 */
	private int firstNumber,firstIndex,pass=0,found,start=0,parity;
	private int done[];

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        /*メモリにグローバル変数を確保*/
        globals = (Globals) this.getApplication();
        
        
        //DBを生成
        String createDb_sql="CREATE TABLE cards (id INTEGER PRIMARY KEY, time STRING)";
        // Counts the tables named cards in SQLite's schema table; a result of "0" means the file
        // is new, so the CREATE TABLE runs only then.
        String searchTable_sql="SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name='cards'";
        Cursor cr;
        // The path is built from the package name under the app's own data directory.
        String filename="data/data/"+getPackageName()+"/ranking.db";
        globals.db=SQLiteDatabase.openOrCreateDatabase(filename,null);
        cr=globals.db.rawQuery(searchTable_sql, null);
        cr.moveToFirst();//cursorの最初のレコードに位置づけ
        String tableCount= cr.getString(0);//カラムのレコード値を読み込む
        if(tableCount.equals("0")){
        	globals.db.execSQL(createDb_sql);
        }
        cr.close();
        
        frame=new FrameLayout(this);
        setContentView(frame);
        
        rootLayout=new LinearLayout(this);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        frame.addView(rootLayout);
        
        // Sound ids are stored by index: 0 ok, 1 ng, 2 ff, 3 bomb1, 4 se074, 5 click. onClick and
        // Cdown play them by these indices, so the order must stay the same.
        globals.sp = new SoundPool(2, AudioManager.STREAM_MUSIC,0);//SE生成
        globals.sounds[0]=globals.sp.load(this,R.raw.ok,1);
        globals.sounds[1]=globals.sp.load(this, R.raw.ng,1);
        globals.sounds[2]=globals.sp.load(this, R.raw.ff,1);
        globals.sounds[3]=globals.sp.load(this, R.raw.bomb1,1);
        globals.sounds[4]=globals.sp.load(this, R.raw.se074,1);
        globals.sounds[5]=globals.sp.load(this, R.raw.click,1);
        
        okPlayer=MediaPlayer.create(this, R.raw.ok);//効果音のリソース読込⇒成功
        ngPlayer=MediaPlayer.create(this, R.raw.ng);//効果音のリソース読込⇒失敗
        ffPlayer=MediaPlayer.create(this, R.raw.ff);//効果音のリソース読込⇒完了
        bombPlayer=MediaPlayer.create(this, R.raw.bomb1);//効果音のリソース読込⇒爆発
        se074Player=MediaPlayer.create(this, R.raw.se074);//効果音のリソース読込⇒カウントダウン
        clickPlayer=MediaPlayer.create(this, R.raw.click);//効果音のリソース読込⇒クリック
        
        /*最初の行表示行を作成*/
        LinearLayout row0=new LinearLayout(this);
        row0.setOrientation(LinearLayout.HORIZONTAL);
        row0.setHorizontalGravity(Gravity.CENTER);
        
        messageView=new TextView(this);
        messageView.setText("Touch two numbers, and make 100!");
        messageView.setTextSize(20);
        row0.addView(messageView);
        rootLayout.addView(row0);
        
        /*2番目の行*/
        LinearLayout row1=new LinearLayout(this);
        row1.setOrientation(LinearLayout.HORIZONTAL);
        row1.setHorizontalGravity(Gravity.CENTER);
        chronometer=new Chronometer(this);
		chronometer.setVisibility(View.VISIBLE);	
		chronometer.setTextSize(20);
		row1.addView(chronometer);
		rootLayout.addView(row1);
        
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display   = wm.getDefaultDisplay();
		screenWidth  = display.getWidth();
		screenHeight = display.getHeight();
		
		// The first size of a tenth of the width is overwritten; each card is a square a sixth of
		// the width, so six fill a row, e.g. a 480 px screen gives 80 px cards.
		LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(screenWidth/10,screenWidth/10);
		layoutParams.width=screenWidth/6;
		layoutParams.height=screenWidth/6;
        
        cardButtons=new ImageButton[36];
        rows=new LinearLayout[6];
        done=new int[100];
        // Builds six rows of six buttons; index i*6+j maps row and column to a card, so index 14
        // is row 2, column 2, counting from zero.
        for(int i=0;i<6;i++){
        	rows[i]=new LinearLayout(this);
        	for(int j=0;j<6;j++){
        		cardButtons[i*6+j]=new ImageButton(this);
        		cardButtons[i*6+j].setLayoutParams(layoutParams);
        		rows[i].addView(cardButtons[i*6+j]);
        		cardButtons[i*6+j].setOnClickListener(this);
            	done[i*6+j]=0;
        	}
        	rootLayout.addView(rows[i]);
        }
        
        LinearLayout.LayoutParams layoutParams2=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        startButton=new Button(this);
        startButton.setText("Start");
        startButton.setOnClickListener(this);
        startButton.setLayoutParams(layoutParams2);
        rootLayout.addView(startButton);
        
        LinearLayout adArea=new LinearLayout(this);
        adArea.setOrientation(LinearLayout.VERTICAL);
        adArea.setHorizontalGravity(Gravity.CENTER_VERTICAL);
        
    	
    	AdView     adv      = new AdView(this, AdSize.BANNER, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        adArea.addView(adv);
        AdRequest adRequest = new AdRequest();
        adv.loadAd(adRequest);
        
        rootLayout.addView(adArea);
        
        random=new Random();
    	// Deals a first board so the grid shows pictures, but taps are ignored until a countdown
    	// sets start to 1.
    	makebutton();
    	
        pass=0;parity=0;start=0;
        
        // animeArea is added to the FrameLayout after rootLayout, so the title image is drawn on
        // top of the grid.
        LinearLayout animeArea=new LinearLayout(this);
        animeArea.setOrientation(LinearLayout.VERTICAL);
        animeArea.setVerticalGravity(Gravity.TOP);
        
        imageView=new ImageView(this);
        animeArea.addView(imageView);
        frame.addView(animeArea);
        
        
         // Runs for four seconds with a one-second interval; each tick keeps the grid hidden and
         // shows the title drawable, and onFinish hides the image and shows the grid.
         new CountDownTimer(4000, 1000) {
            public void onTick(long millisUntilFinished) {
            	rootLayout.setVisibility(View.INVISIBLE);
            	resId=getResources().getIdentifier("title", "drawable", getPackageName());
            	imageView.setImageResource(resId);    
            }
            public void onFinish() {
            	imageView.setVisibility(View.INVISIBLE);  
            	rootLayout.setVisibility(View.VISIBLE);
            }
        }.start();
    }
	@Override
	public void onClick(View v) {
		// Start only opens the countdown; the new round begins in onActivityResult once Cdown
		// finishes.
		if(v==startButton){
			Intent intent;
			intent=new Intent(this,Cdown.class);
			startActivityForResult(intent,CALLER_ID_COUNTDOWN);
		}else{
			// Scans the buttons to find the index of the tapped one; nothing happens unless start
			// is 1.
			for(int j=0;j<cardButtons.length;j++){
				if(v==cardButtons[j]&&start==1){
					if(parity%2==0){//1個目を押したとき
						// A first tap on a card that is already picked or matched is ignored and
						// leaves parity unchanged.
						if(status[j]==0){
							firstNumber=cardNumbers[j];
							firstIndex=j;
							status[j]=1;
							parity++;
							// Shows the "z" picture for the selected number, e.g. z37 for a card
							// holding 37.
							resId=getResources().getIdentifier("z"+cardNumbers[j], "drawable", getPackageName());
					  		cardButtons[j].setBackgroundResource(resId);
					  		globals.sp.play(globals.sounds[5], 1, 1, 0, 0, 1);
					  		
						}
					}else{
						// If the sum is 100, e.g. a first card of 37 and a second of 63, both
						// cards switch to their animation drawables, and these are started as
						// AnimationDrawable.
						if(firstNumber+cardNumbers[j]==100){
							status[j]=1;
							resId=getResources().getIdentifier("animation"+cardNumbers[j], "drawable", getPackageName());
							cardButtons[j].setBackgroundResource(resId);
							AnimationDrawable pressedBall = (AnimationDrawable)cardButtons[j].getBackground();
				    		pressedBall.start();	
				    		
				    		resId=getResources().getIdentifier("animation"+cardNumbers[firstIndex], "drawable", getPackageName());
							cardButtons[firstIndex].setBackgroundResource(resId);
							AnimationDrawable firstBall = (AnimationDrawable)cardButtons[firstIndex].getBackground();
				    		firstBall.start();	
				    		
				    		globals.sp.play(globals.sounds[3], 1, 1, 0, 0, 1);
							parity++;
							pass++;
							
							// 18 pairs cover all 36 cards, so the 18th match ends the round; the
							// chronometer text is copied into Globals before Ranking is opened.
							if(pass==18){
				    			globals.time = chronometer.getText().toString();
				    			Intent intent;
					  			intent=new Intent(this,Ranking.class);
					  			startActivityForResult(intent,CALLER_ID_RANKING);
				    			chronometer.stop();
				    			
				    		}
						}
						else{//合計が100にならないとき
							globals.sp.play(globals.sounds[1], 1, 1, 0, 0, 1);
						}
					}
				}
			}
		}
	}
	    
	/**
	 * Deals a board: it draws 18 distinct numbers, then puts each number and its complement to 100
	 * on two free random slots, setting the "x" picture and cardNumbers. The 18 pairs fill all 36
	 * slots.
	 */
	public void makebutton(){
		/*50未満で同じ値を生成しないような乱数生成部(似たようなことが繰り返されてる…)*/
		int pick;
	    for(int i=0;i<flag.length;i++){flag[i]=0;}
	    for(int i=0;i<cardNumbers.length;i++){cardNumbers[i]=0;}
	    for(int i=0;i<status.length;i++){status[i]=0;}
	    for(int i=0;i<label.length;i++){
	    	while(true){
	    		// The >>> 1 clears the sign bit, so the remainder is never negative and pick falls
	    		// in 0..49; 0 is rejected, so labels are 1..49. No label is 50, so a number and
	    		// its complement always differ, e.g. 23 and 77.
	    		pick=(random.nextInt() >>> 1)%flag.length;
	    		if(pick!=0){
	    			if(flag[pick]==0){
		    			flag[pick]=1;
		    			label[i]=pick;
	    				break;
	    			}
	    		}
	    	 }
	    }
	    // Cleared so that flag can now mark filled card slots instead of drawn labels.
	    for(int i=0;i<flag.length;i++){
	    	flag[i]=0;
	    }
	    /*ボタンにラベルを設定*/
	    int num;
	    for(int i=0;i<18;i++){
	    	found=0;
	    	while(found==0){
	    		// Retries until it finds a free slot; when pair i starts only 2*i slots are
	    		// filled, so free slots remain and the loop ends.
	    		pick=(random.nextInt() >>> 1)%cardNumbers.length;
	    		if(flag[pick]==0){
	    			flag[pick]=1;
	    			num=getResources().getIdentifier("x"+label[i],"drawable", getPackageName());
	    			cardButtons[pick].setBackgroundResource(num);
	    			cardNumbers[pick]=label[i];//ボタン設定
	    			found=1;
	    		}
	    	}
	    	found=0;
	    	while(found==0){
	    		pick=(random.nextInt() >>> 1)%cardNumbers.length;
	    		if(flag[pick]==0){
	    			flag[pick]=1;
	    			num=getResources().getIdentifier("x"+(100-label[i]),"drawable", getPackageName());
	    			cardButtons[pick].setBackgroundResource(num);
	    			cardNumbers[pick]=100-label[i];
	    			found=1;
	    		}
	    	}
	    }
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Any return from the countdown, whatever the resultCode, resets the counters and picks,
		// deals a new board and restarts the timer.
		if(requestCode == CALLER_ID_COUNTDOWN){

			pass=0;parity=0;start=1;
			for(int i=0;i<status.length;i++){
				status[i]=0;
			}
			makebutton();
			// Setting the base to the current time makes the chronometer count up from zero.
			chronometer.setBase(SystemClock.elapsedRealtime());
			chronometer.start();
	    }
	}
	@Override
	protected void onDestroy() {
	   super.onDestroy();
	   // The database and the sound pool are made in onCreate and held in Globals; they are
	   // closed and released when this screen is destroyed, as are the media players.
	   globals.db.close();
	   globals.sp.release();
	   okPlayer.release();
	   ngPlayer.release();
	   ffPlayer.release();
	   bombPlayer.release();
	   se074Player.release();
	   clickPlayer.release();
	}
}
