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
	private TextView[] tv11;
	private TextView[] tv22;
	private LinearLayout[] layout;
	private MediaPlayer mp;
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		//スリープしないようにする
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        globals = (Globals)this.getApplication();
        
		//画面作成
        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);
		setContentView(ll);
		LinearLayout l1 = new LinearLayout(this);
        l1.setOrientation(LinearLayout.HORIZONTAL);//縦と横で割り当て
        l1.setHorizontalGravity(Gravity.CENTER);
		TextView tv1 = new TextView(this);
		tv1.setText("Ranking");
		tv1.setTextSize(20);
		l1.addView(tv1);
		ll.addView(l1);
		// Eleven rows: indexes 0 to 9 hold the top ten, and index 10 shows the player's own entry
		// when it ranks below tenth.
		tv11 = new TextView[11];
		tv22 = new TextView[11];
		layout = new LinearLayout[11];
		for(int i=0; i<tv11.length; i++){
			layout[i] = new LinearLayout(this);
			layout[i].setOrientation(LinearLayout.HORIZONTAL);
			tv11[i] = new TextView(this);
			tv11[i].setWidth(180);
			tv11[i].setTextSize(20);
			tv11[i].setGravity(Gravity.RIGHT);
			tv22[i] = new TextView(this);
			tv22[i].setTextSize(20);
			layout[i].addView(tv11[i]);
			layout[i].addView(tv22[i]);
			ll.addView(layout[i]);
		}
		Button bt = new Button(this);
		bt.setText("Return");
		bt.setWidth(100);
		bt.setOnClickListener(this);
		ll.addView(bt);

		//ランキング作成
		query = "SELECT * FROM cards ORDER BY time";
		cr = globals.db.rawQuery(query, null);
		startManagingCursor(cr);
		count = 0;
		rank = -1;
		// Looks for a stored row equal to the current time, so reopening this screen does not
		// insert the same time twice.
		while(cr.moveToNext()){
			int idIndex = cr.getColumnIndex("id");
			int timeIndex = cr.getColumnIndex("time");
			cr.getInt(idIndex);
			String tdata = cr.getString(timeIndex);
			if(tdata.equals(globals.time)){
				rank = count;
				break;
			}
			count++;
		}
		// Only a time not already stored is inserted.
		if(rank == -1){
			query = "INSERT INTO cards(time) VALUES(?);";
			globals.db.execSQL(query, new Object[]{globals.time});
		}
		
		query = "SELECT * FROM cards ORDER BY time";
		cr = globals.db.rawQuery(query, null);
		startManagingCursor(cr);
		count = 0;
		rank = -1;
		while(cr.moveToNext()){
			int idIndex = cr.getColumnIndex("id");
			int timeIndex = cr.getColumnIndex("time");
			cr.getInt(idIndex);
			String tdata = cr.getString(timeIndex);
			if(count < 10){
				tv11[count].setText("        " + Integer.toString(count+1) + "   ");
				tv22[count].setText(tdata);
				if(tdata.equals(globals.time)){
					tv11[count].setTextColor(Color.RED);
					tv22[count].setTextColor(Color.RED);
					rank = count;
				}else{
					tv11[count].setTextColor(Color.WHITE);
					tv22[count].setTextColor(Color.WHITE);
				}
			}
			// Rank is tracked past the top ten as well, and the loop does not stop, so rank ends
			// at the last matching row.
			if(tdata.equals(globals.time)){
				rank = count;
			}
			count++;
		}
		// A rank of -1, meaning no match, also lands here and leaves row 10 blank.
		if(rank < 10){
			tv11[10].setText("");
			tv22[10].setText("");
			tv11[10].setTextColor(Color.WHITE);
			tv22[10].setTextColor(Color.WHITE);
			// The sound plays only when the current time sorts first.
			if(rank == 0){
				mp = MediaPlayer.create(this, R.raw.ff);
				mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer player) {
						player.release();
					}
				});
				mp.start();
			}
		}else{
			tv11[10].setText("        " + Integer.toString(rank+1) + "   ");
			tv22[10].setText(globals.time);
			tv11[10].setTextColor(Color.RED);
			tv22[10].setTextColor(Color.RED);
		}
    }
    
	public void onClick(View v) {
		finish();
	}
}
