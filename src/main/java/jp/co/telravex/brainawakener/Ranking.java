/*
 * Builds a ranking screen in code (a title, eleven rows and a Return button) and fills it from the
 * cards table, sorted by time. On creation it looks for globals.time in that table and inserts it
 * if it is absent. It then queries again and writes the first ten rows, marking the current time
 * in red. An eleventh row shows the current entry's rank when it falls outside the top ten. A
 * first-place result plays a sound, and the button closes the screen.
 */
package jp.co.telravex.brainawakener;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Ranking extends Activity implements OnClickListener {
	Globals globals;
	private Cursor cr;
	private String query;
	private int count;
	private int rank;
	private TextView[] rankViews;
	private TextView[] timeViews;
	private LinearLayout[] rows;
	private MediaPlayer mp;
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		//スリープしないようにする
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        globals = (Globals)this.getApplication();
        
		//画面作成
        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
		setContentView(screen);
		LinearLayout titleRow = new LinearLayout(this);
        titleRow.setOrientation(LinearLayout.HORIZONTAL);//縦と横で割り当て
        titleRow.setHorizontalGravity(Gravity.CENTER);
		TextView titleView = new TextView(this);
		titleView.setText("Ranking");
		titleView.setTextSize(20);
		titleRow.addView(titleView);
		screen.addView(titleRow);
		// Eleven rows: indices 0 to 9 hold the top ten, and index 10 is kept for the current entry
		// when it ranks eleventh or lower.
		rankViews = new TextView[11];
		timeViews = new TextView[11];
		rows = new LinearLayout[11];
		for(int i=0; i<rankViews.length; i++){
			rows[i] = new LinearLayout(this);
			rows[i].setOrientation(LinearLayout.HORIZONTAL);
			rankViews[i] = new TextView(this);
			rankViews[i].setWidth(180);
			rankViews[i].setTextSize(20);
			rankViews[i].setGravity(Gravity.RIGHT);
			timeViews[i] = new TextView(this);
			timeViews[i].setTextSize(20);
			rows[i].addView(rankViews[i]);
			rows[i].addView(timeViews[i]);
			screen.addView(rows[i]);
		}
		Button returnButton = new Button(this);
		returnButton.setText("Return");
		returnButton.setWidth(100);
		returnButton.setOnClickListener(this);
		screen.addView(returnButton);

		//ランキング作成
		query = "SELECT * FROM cards ORDER BY time";
		cr = globals.db.rawQuery(query, null);
		startManagingCursor(cr);
		// The first pass only checks whether globals.time is already stored; rank stays -1 when no
		// row matches, which triggers the insert so the same time is not stored twice.
		count = 0;
		rank = -1;
		while(cr.moveToNext()){
			int timeIndex = cr.getColumnIndex("time");
			String tdata = cr.getString(timeIndex);
			if(tdata.equals(globals.time)){
				rank = count;
				break;
			}
			count++;
		}
		if(rank == -1){
			query = "INSERT INTO cards(time) VALUES(?);";
			globals.db.execSQL(query, new Object[]{globals.time});
		}
		
		// The second query sees any row just inserted, and count becomes each row's zero-based
		// position in time order, e.g. the 13th row gives count 12.
		query = "SELECT * FROM cards ORDER BY time";
		cr = globals.db.rawQuery(query, null);
		startManagingCursor(cr);
		count = 0;
		rank = -1;
		while(cr.moveToNext()){
			int timeIndex = cr.getColumnIndex("time");
			String tdata = cr.getString(timeIndex);
			if(count < 10){
				rankViews[count].setText("        " + Integer.toString(count+1) + "   ");
				timeViews[count].setText(tdata);
				if(tdata.equals(globals.time)){
					rankViews[count].setTextColor(Color.RED);
					timeViews[count].setTextColor(Color.RED);
					rank = count;
				}else{
					rankViews[count].setTextColor(Color.WHITE);
					timeViews[count].setTextColor(Color.WHITE);
				}
			}
			// Rank is also recorded past the first ten rows so it can be shown in the extra row;
			// with no break, the last matching row wins.
			if(tdata.equals(globals.time)){
				rank = count;
			}
			count++;
		}
		// For a top-ten entry the extra row is blanked; otherwise it shows rank+1, so rank 12
		// prints 13.
		if(rank < 10){
			rankViews[10].setText("");
			timeViews[10].setText("");
			rankViews[10].setTextColor(Color.WHITE);
			timeViews[10].setTextColor(Color.WHITE);
			if(rank == 0){
				// Only first place plays this sound, and the completion listener releases the
				// player once playback ends.
				mp = MediaPlayer.create(this, R.raw.ff);
				mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer player) {
						player.release();
					}
				});
				mp.start();
			}
		}else{
			rankViews[10].setText("        " + Integer.toString(rank+1) + "   ");
			timeViews[10].setText(globals.time);
			rankViews[10].setTextColor(Color.RED);
			timeViews[10].setTextColor(Color.RED);
		}
    }
    
	/**
	 * Only the Return button registers this listener, so any click here closes the ranking screen.
	 */
	public void onClick(View v) {
		finish();
	}
}
