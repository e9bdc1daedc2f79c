/*
 * Checks a first launch on a fresh device. After the title wait, the board shows 36 face-down "x"
 * cards, and each card's number has a partner card summing to 100. The Start button, the clock and
 * the ad banner are shown, and the database holds a "cards" table.
 */
package jp.co.telravex.brainawakener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageButton;

import com.google.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The launcher opens the database, builds the screen and deals a board after the title. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launchShowsTheBoardAfterTheTitle() throws Exception {
        Host.clearData();
        BrainawakenerActivity game = Host.launch();

        List<ImageButton> cards = Host.views(game, ImageButton.class);
        assertEquals(36, cards.size());
        // Tallies cards per number. Board numbers run up to 99, so 100 slots are enough.
        int[] count = new int[100];
        for (ImageButton card : cards) {
            assertTrue(card.isShown());
            assertTrue(Host.image(card).matches("x\\d+"));
            count[Host.number(card)]++;
        }
        // Counts of complements must agree, e.g. count[37] equals count[63]; for n = 50 the count
        // is compared with itself.
        for (int n = 1; n < 100; n++) {
            assertEquals(count[n], count[100 - n]);
        }
        assertEquals("Start", Host.views(game, Button.class).get(0).getText().toString());
        assertTrue(Host.views(game, Chronometer.class).get(0).isShown());
        assertTrue(Host.views(game, AdView.class).get(0).isShown());

        assertEquals(1, DatabaseUtils.queryNumEntries(Host.globals(game).db, "sqlite_master",
                "type='table' AND name=?", new String[]{"cards"}));
    }
}
