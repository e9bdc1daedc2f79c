package jp.co.telravex.brainawakener;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** What the device and the player do around the app in the tests. */
final class Host {
    private Host() {
    }

    /** A fresh device holds no ranking database yet. */
    static void clearData() {
        new File("data/data/jp.co.telravex.brainawakener/ranking.db").delete();
    }

    /** Starts the launcher activity that the manifest names, as a device does, and waits out the title. */
    static BrainawakenerActivity launch() throws ReflectiveOperationException {
        // Media info for the app's sounds, as a device has real audio for them.
        for (Field sound : R.raw.class.getFields()) {
            ShadowMediaPlayer.addMediaInfo(sound(sound.getInt(null)), new ShadowMediaPlayer.MediaInfo());
        }
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        pass(4000);
        return (BrainawakenerActivity) activity;
    }

    /** Presses Start, lets the countdown run and hands its result back to the game screen. */
    static void startRound(BrainawakenerActivity game) {
        views(game, Button.class).get(0).performClick();
        Intent countdown = shadowOf(game).getNextStartedActivity();
        Robolectric.buildActivity(Cdown.class, countdown).setup();
        pass(3600);
        shadowOf(game).receiveResult(countdown, Activity.RESULT_CANCELED, null);
    }

    static DataSource sound(int id) {
        return DataSource.toDataSource("android.resource://jp.co.telravex.brainawakener/" + id);
    }

    static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static Globals globals(Activity activity) {
        return (Globals) activity.getApplication();
    }

    /** The views of a type on the screen, in layout order. */
    static <T extends View> List<T> views(Activity activity, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), type, found);
        return found;
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), type, found);
            }
        }
    }

    /** The resource name of a view's background image, as the player sees it: "x37", "z37", ... */
    static String image(View view) {
        int id = shadowOf(view.getBackground()).getCreatedFromResId();
        return view.getResources().getResourceEntryName(id);
    }

    /** The number that a card's image shows. */
    static int number(View card) {
        return Integer.parseInt(image(card).replaceAll("\\D", ""));
    }
}
