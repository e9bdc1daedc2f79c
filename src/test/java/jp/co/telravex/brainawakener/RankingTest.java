/*
 * Drives the ranking screen against the app's database. Each test sets the finished time on the
 * shared Globals before opening the screen, then reads rows back by the on-screen order of text
 * views. One test checks that a first time is stored once, shown in red as rank 1 while a player
 * on R.raw.ff is started, and kept across reopening and relaunching. The other stores twelve times
 * and checks the ten best plus the player's row.
 */
package jp.co.telravex.brainawakener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/** The ranking screen stores the time, lists the ten best and marks the player's. */
@RunWith(RobolectricTestRunner.class)
public class RankingTest {
    private Globals globals;
    /**
     * Shadows of each MediaPlayer created during the test, filled by the create listener.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void launch() throws Exception {
        // Registered before launching, so players created while the game starts up are captured
        // too.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Host.clearData();
        globals = Host.globals(Host.launch());
    }

    @Test
    public void aFirstTimeIsStoredOnceMarkedInRedWithTheFanfareAndKeptOnTheNextLaunch() throws Exception {
        globals.time = "00:42";
        Activity ranking = open();
        assertRow(ranking, 0, "1", "00:42", Color.RED);
        boolean fanfare = false;
        // Ends true if any captured player has the R.raw.ff source and is in the STARTED state.
        for (ShadowMediaPlayer player : players) {
            fanfare |= player.getDataSource().equals(Host.sound(R.raw.ff))
                    && player.getState() == ShadowMediaPlayer.State.STARTED;
        }
        assertTrue(fanfare);
        Host.views(ranking, Button.class).get(0).performClick();
        assertTrue(ranking.isFinishing());

        // Opening again with the same time, and relaunching without clearing data, must both still
        // leave exactly one "00:42" row.
        open();
        assertEquals(1, stored("00:42"));
        globals = Host.globals(Host.launch());
        assertEquals(1, stored("00:42"));
    }

    @Test
    public void twelveTimesListTheTenBestAndATimeBelowTenthTakesTheLastRow() {
        // Stores 00:22 down to 00:11, twelve times that are all faster than 00:25.
        for (int second = 22; second >= 11; second--) {
            globals.db.execSQL("INSERT INTO cards(time) VALUES(?)", new Object[]{"00:" + second});
        }
        globals.time = "00:25";
        Activity ranking = open();
        for (int row = 0; row < 10; row++) {
            assertRow(ranking, row, String.valueOf(row + 1), "00:" + (11 + row), Color.WHITE);
        }
        // Twelve stored times beat 00:25, so it ranks 13. It still fills the eleventh row, index
        // 10, right under the ten best.
        assertRow(ranking, 10, "13", "00:25", Color.RED);
    }

    private Activity open() {
        return Robolectric.buildActivity(Ranking.class).setup().get();
    }

    private long stored(String time) {
        return DatabaseUtils.queryNumEntries(globals.db, "cards", "time=?", new String[]{time});
    }

    /** Row i holds its rank and its time, after the title. */
    private static void assertRow(Activity ranking, int row, String rank, String time, int color) {
        List<TextView> texts = Host.views(ranking, TextView.class);
        // Text 0 is the title, so row r has its rank at 1 + 2r and its time at 2 + 2r; row 10 uses
        // texts 21 and 22.
        TextView rankView = texts.get(1 + 2 * row);
        TextView timeView = texts.get(2 + 2 * row);
        assertEquals(rank, rankView.getText().toString().trim());
        assertEquals(time, timeView.getText().toString());
        assertEquals(color, rankView.getCurrentTextColor());
        assertEquals(color, timeView.getCurrentTextColor());
    }
}
