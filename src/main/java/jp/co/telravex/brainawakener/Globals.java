/*
 * An Application subclass that shares the database, sound pool, sound ids and final time between
 * activities.
 */
package jp.co.telravex.brainawakener;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.media.SoundPool;

public class Globals extends Application{
	SoundPool sp;
	int[] sounds = new int[6];
	String time;//経過時間
	SQLiteDatabase db;
}
