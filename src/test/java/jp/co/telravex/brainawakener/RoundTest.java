/*
 * Plays rounds through the game screen by clicking views and advancing the main looper. Setup
 * clears data, launches the app and keeps its 36 cards and the shadow of Globals' sound pool.
 * numbers() and card() read the board back from card images, so they follow each redeal. Separate
 * tests cover the Cdown countdown and redeal, the hold, miss and clear of a pair, and clearing the
 * whole board to reach the ranking.
 */
package jp.co.telravex.brainawakener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** A round from Start, through the countdown and play, to the ranking screen. */
@RunWith(RobolectricTestRunner.class)
public class RoundTest {
    private BrainawakenerActivity game;
    /**
     * Layout-ordered cards. The same ImageButton objects serve every deal; only their backgrounds
     * change.
     */
    private List<ImageButton> cards;
    private ShadowSoundPool sounds;

    @Before
    public void launch() throws Exception {
        Host.clearData();
        game = Host.launch();
        cards = Host.views(game, ImageButton.class);
        sounds = shadowOf(Host.globals(game).sp);
    }

    @Test
    public void startCountsDownThenDealsAFreshBoardAndRestartsTheClock() {
        // Before Start the board ignores touches: the card keeps its "x" image and no click sound
        // plays.
        cards.get(0).performClick();
        assertTrue(Host.image(cards.get(0)).startsWith("x"));
        assertFalse(sounds.wasResourcePlayed(R.raw.click));
        List<Integer> before = numbers();

        Host.views(game, Button.class).get(0).performClick();
        Intent countdown = shadowOf(game).getNextStartedActivity();
        assertEquals(Cdown.class.getName(), countdown.getComponent().getClassName());
        Activity cdown = Robolectric.buildActivity(Cdown.class, countdown).setup().get();
        ImageView image = Host.views(cdown, ImageView.class).get(0);
        // Images d3 to d0 each hold for 900 ms. These four steps, 3600 ms in all, end the
        // countdown, which is the wait Host.startRound uses.
        for (int d = 3; d >= 0; d--) {
            assertTrue("d" + d, ((BitmapDrawable) image.getDrawable()).getBitmap().sameAs(
                    BitmapFactory.decodeResource(cdown.getResources(),
                    cdown.getResources().getIdentifier("d" + d, "drawable", cdown.getPackageName()))));
            Host.pass(900);
        }
        assertTrue(cdown.isFinishing());
        assertEquals(1, sounds.getResourcePlaybacks(R.raw.se074).size());
        // Hands back a cancelled result, as Host.startRound does, and that deals the fresh board.
        shadowOf(game).receiveResult(countdown, Activity.RESULT_CANCELED, null);

        List<Integer> after = numbers();
        assertNotEquals(before, after);
        Set<Integer> values = new HashSet<>(after);
        // 36 distinct numbers, none of them 50, each with its complement present, form 18 pairs
        // that sum to 100.
        assertEquals(36, values.size());
        for (int n : values) {
            assertTrue(n >= 1 && n <= 99 && n != 50 && values.contains(100 - n));
        }
        Chronometer chronometer = Host.views(game, Chronometer.class).get(0);
        assertEquals("00:00", chronometer.getText().toString());
        Host.pass(2500);
        // After 2500 ms the clock reads 00:02, since it shows whole seconds.
        assertEquals("00:02", chronometer.getText().toString());
    }

    @Test
    public void touchesHoldClearOrMissAndClearedCardsIgnoreThem() {
        Host.startRound(game);
        ImageButton first = cards.get(0);
        int n = Host.number(first);
        ImageButton match = card(100 - n);
        // Uses card 1 unless it is the match, otherwise card 2. Numbers are distinct, so this card
        // never sums to 100 with n.
        ImageButton wrong = cards.get(cards.get(1) == match ? 2 : 1);

        first.performClick();
        assertEquals("z" + n, Host.image(first));
        assertTrue(sounds.wasResourcePlayed(R.raw.click));

        wrong.performClick();
        assertTrue(sounds.wasResourcePlayed(R.raw.ng));
        assertEquals("z" + n, Host.image(first));
        assertTrue(Host.image(wrong).startsWith("x"));

        match.performClick();
        assertTrue(sounds.wasResourcePlayed(R.raw.bomb1));
        for (ImageButton cleared : new ImageButton[]{first, match}) {
            assertEquals("animation" + Host.number(cleared), Host.image(cleared));
            assertTrue(((AnimationDrawable) cleared.getBackground()).isRunning());
        }

        // Emptying the played list means the next check sees only what a touch on a cleared card
        // plays.
        sounds.clearPlayed();
        Drawable clearedImage = first.getBackground();
        first.performClick();
        assertSame(clearedImage, first.getBackground());
        assertFalse(sounds.wasResourcePlayed(R.raw.click));
    }

    @Test
    public void clearingTheLastPairRecordsTheTimeAndOpensTheRanking() {
        Host.startRound(game);
        // Clicking each number below 50 and then its complement clears all 18 pairs.
        for (int n : new ArrayList<>(numbers())) {
            if (n < 50) {
                // 1700 ms before each of the 18 pairs puts the last touch at 30600 ms, which the
                // clock shows as 00:30.
                Host.pass(1700);
                card(n).performClick();
                card(100 - n).performClick();
            }
        }
        Chronometer chronometer = Host.views(game, Chronometer.class).get(0);
        Intent ranking = shadowOf(game).getNextStartedActivity();
        assertEquals(Ranking.class.getName(), ranking.getComponent().getClassName());
        assertEquals("00:30", Host.globals(game).time);
        // The clock still reads 00:30 after 3000 more ms, so clearing the board stopped it.
        Host.pass(3000);
        assertEquals("00:30", chronometer.getText().toString());
        Activity shown = Robolectric.buildActivity(Ranking.class, ranking).setup().get();
        // Text 2 is the time in rank 1's row. On a fresh database that row holds this round's
        // time.
        assertEquals("00:30", Host.views(shown, TextView.class).get(2).getText().toString());
    }

    private List<Integer> numbers() {
        List<Integer> numbers = new ArrayList<>();
        for (ImageButton card : cards) {
            numbers.add(Host.number(card));
        }
        return numbers;
    }

    private ImageButton card(int number) {
        // indexOf gives -1 for a number not on the board, and get(-1) then throws.
        return cards.get(numbers().indexOf(number));
    }
}
