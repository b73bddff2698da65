package com.galredex.jungle.adventures;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galredex.jungle.adventures.manager.ResourcesManager;
import com.galredex.jungle.adventures.manager.SceneManager;

import lib.galredex.admanager.AdManager;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Plays the host's part for tests and scripts: starts GameActivity under Robolectric, runs the
 * engine on Robolectric's clock and sends touches (at camera coordinates of the 1200x704 screen)
 * and keys to the activity as a device would.
 */
public class GameDriver {
    public final GameActivity activity;
    /**
     * Threads alive before the game starts; finishBackgroundWork never waits on these. Field
     * initialisers run before the constructor builds the activity.
     */
    private final Set<Thread> hostThreads = new HashSet<>(Thread.getAllStackTraces().keySet());
    private final List<float[]> fingers = new ArrayList<>();
    private long downTime;

    public GameDriver() {
        // Each start is a fresh process: the game's singletons outlive one test in Robolectric.
        freshSingleton(ResourcesManager.getInstance());
        AdManager.clear();
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Reset after setup, keeping splashScene and currentScene, which this start has set.
        freshSingleton(SceneManager.getInstance(), "splashScene", "currentScene");
    }

    /** A private field of one of the game's objects, where a test reads the game's state. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) {
        try {
            // Only fields declared on the owner's own class are found, not inherited ones; any
            // reflection failure becomes a RuntimeException.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Sets the singleton's fields as a new instance has them, but for the named ones. */
    private static void freshSingleton(Object singleton, String... kept) {
        try {
            // Needs a no-argument constructor; static fields, such as the instance itself, are
            // left as they are.
            Constructor<?> constructor = singleton.getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            Object fresh = constructor.newInstance();
            for (Field field : singleton.getClass().getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !Arrays.asList(kept).contains(field.getName())) {
                    field.setAccessible(true);
                    field.set(singleton, field.get(fresh));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * From the main menu: saves progress up to the level as the game does (each earlier level
     * cleared with one star, its world unlocked), then Play and the level's button in level
     * select, and runs through the loading and the countdown.
     */
    public void startLevel(int level) {
        // 20 levels per world. Level 23: world 1; world 0 gets 20 cleared levels, world 1 gets 2
        // (levels 21 and 22).
        int world = (level - 1) / 20;
        SharedPreferences.Editor levels = activity.getSharedPreferences("levels", Context.MODE_PRIVATE).edit();
        for (int k = 0; k <= world; k++) {
            levels.putString("points" + k, "0,1;".repeat(k < world ? 20 : (level - 1) % 20)).putBoolean("world_unlocked" + k, true);
        }
        // commit writes at once, so the game reads this progress when level select opens.
        levels.commit();
        tap(130, 300);
        run(1);
        int index = (level - 1) % 20;
        // Five buttons a row, 150 apart from (300, 590) downward: level 7, index 6, is at (450,
        // 440).
        tap(300 + index % 5 * 150, 590 - index / 5 * 150);
        // Covers the loading and the three-second countdown.
        run(4);
    }

    /** Runs the game's clock; work the game hands to other threads ends before each step. */
    public void run(float seconds) {
        // 20 ms steps: 0.1 s is five steps.
        for (int ms = 0; ms < seconds * 1000; ms += 20) {
            finishBackgroundWork();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        finishBackgroundWork();
        // After the last step, idle runs anything due now without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void finishBackgroundWork() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Only non-daemon threads started after the driver with default "Thread-" names; each
            // gets up to 20 s to end.
            if (!hostThreads.contains(thread) && !thread.isDaemon() && thread.getName().startsWith("Thread-")) {
                try {
                    thread.join(20000);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    public void tap(float x, float y) {
        down(0, x, y);
        run(0.1f);
        up(0);
        run(0.1f);
    }

    public void down(int finger, float x, float y) {
        // Pads with empty slots so finger ids can be used in any order.
        while (fingers.size() <= finger) {
            fingers.add(null);
        }
        fingers.set(finger, new float[]{x, y});
        touch(finger, MotionEvent.ACTION_DOWN);
    }

    /** Moves a finger that is down. */
    public void move(int finger, float x, float y) {
        // The finger must be down; an id past the list throws.
        fingers.set(finger, new float[]{x, y});
        touch(finger, MotionEvent.ACTION_MOVE);
    }

    public void up(int finger) {
        // Sent before the slot is cleared, since an up event still includes the lifted pointer.
        touch(finger, MotionEvent.ACTION_UP);
        fingers.set(finger, null);
    }

    private void touch(int finger, int action) {
        // The engine's render view, first child of the engine layout.
        View view = ((ViewGroup) activity.findViewById(R.id.layout_engine)).getChildAt(0);
        List<MotionEvent.PointerProperties> properties = new ArrayList<>();
        List<MotionEvent.PointerCoords> coords = new ArrayList<>();
        int index = 0;
        for (int id = 0; id < fingers.size(); id++) {
            if (fingers.get(id) == null) {
                continue;
            }
            if (id == finger) {
                // Position of this finger among the pointers down, ordered by id.
                index = properties.size();
            }
            MotionEvent.PointerProperties p = new MotionEvent.PointerProperties();
            p.id = id;
            properties.add(p);
            MotionEvent.PointerCoords c = new MotionEvent.PointerCoords();
            // Camera to view: x scales, y flips since the camera's y grows upward. (600, 176) on a
            // 600x352 view gives (300, 264).
            c.x = fingers.get(id)[0] / 1200f * view.getWidth();
            c.y = (1 - fingers.get(id)[1] / 704f) * view.getHeight();
            coords.add(c);
        }
        // With another finger down, down and up become pointer down and up carrying the pointer
        // index: finger 1 down beside finger 0 gives POINTER_DOWN | 1 << 8.
        if (properties.size() > 1 && action != MotionEvent.ACTION_MOVE) {
            action = (action == MotionEvent.ACTION_DOWN ? MotionEvent.ACTION_POINTER_DOWN : MotionEvent.ACTION_POINTER_UP)
                    | index << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        } else if (action == MotionEvent.ACTION_DOWN) {
            // Only the first finger down starts the gesture's down time.
            downTime = SystemClock.uptimeMillis();
        }
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, properties.size(),
                properties.toArray(new MotionEvent.PointerProperties[0]), coords.toArray(new MotionEvent.PointerCoords[0]),
                0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        // Returns the event to the pool once dispatched.
        event.recycle();
    }

    public void key(int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        run(0.1f);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        run(0.1f);
    }

    /** Clicks the shown view of the dialog on screen with the given text, then runs a step; false when none has it. */
    public boolean press(String text) {
        if (!click(text)) {
            return false;
        }
        // One frame, so the click's work runs.
        run(1 / 60f);
        return true;
    }

    /** Clicks the shown view of the dialog on screen whose text is the given one (case ignored); false when none has it. */
    public static boolean click(String text) {
        // The first match in view-tree order is clicked.
        for (TextView view : shownTexts(shownDialog(), new ArrayList<TextView>())) {
            if (view.getText().toString().equalsIgnoreCase(text)) {
                view.performClick();
                return true;
            }
        }
        return false;
    }

    /**
     * What is shown: the HUD and the scene with its child scenes, visible entities only; then any
     * dialog's texts, the activity intents started since the last call and whether the activity
     * is finishing.
     */
    public String screen() {
        StringBuilder out = new StringBuilder();
        // The HUD first, then each scene down its child-scene chain.
        if (ResourcesManager.getInstance().camera.getHUD() != null) {
            dump(ResourcesManager.getInstance().camera.getHUD(), "", out);
        }
        for (Scene scene = ResourcesManager.getInstance().engine.getScene(); scene != null; scene = scene.getChildScene()) {
            dump(scene, "", out);
        }
        out.append(dialog()).append(started(activity));
        if (activity.isFinishing()) {
            out.append("activity finishing\n");
        }
        return out.toString();
    }

    private static void dump(Entity entity, String indent, StringBuilder out) {
        // An invisible entity hides its whole subtree.
        if (!entity.isVisible()) {
            return;
        }
        // Anonymous classes have an empty simple name, so their superclass names them.
        String name = entity.getClass().getSimpleName().isEmpty() ? entity.getClass().getSuperclass().getSimpleName() : entity.getClass().getSimpleName();
        // Locale.ROOT keeps the numbers alike on every host; values are rounded to whole units.
        out.append(String.format(Locale.ROOT, "%s%s (%.0f, %.0f) %.0fx%.0f", indent, name, entity.getX(), entity.getY(), entity.getWidth(), entity.getHeight()));
        if (entity instanceof TiledSprite) {
            out.append(" tile ").append(((TiledSprite) entity).getCurrentTileIndex());
        }
        if (entity instanceof Text) {
            out.append(" \"").append(((Text) entity).getText().toString().replace("\n", "\\n")).append('"');
        }
        out.append('\n');
        for (int i = 0; i < entity.getChildCount(); i++) {
            dump((Entity) entity.getChildByIndex(i), indent + "  ", out);
        }
    }

    /** The texts of the dialog on screen, on one line after "dialog:", or nothing when none is shown. */
    public static String dialog() {
        View dialog = shownDialog();
        return dialog == null ? "" : "dialog:" + texts(dialog) + "\n";
    }

    /** Each activity intent the activity started since the last call, a line each. */
    public static String started(Activity activity) {
        StringBuilder out = new StringBuilder();
        // Reading an intent removes it, so each appears once.
        for (Intent intent = shadowOf(activity).getNextStartedActivity(); intent != null; intent = shadowOf(activity).getNextStartedActivity()) {
            out.append("started: ").append(intent.getAction()).append(' ').append(intent.getData()).append('\n');
        }
        return out.toString();
    }

    /** The shown texts in the view, each as " [text]". */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        for (TextView text : shownTexts(view, new ArrayList<TextView>())) {
            out.append(" [").append(text.getText()).append(']');
        }
        return out.toString();
    }

    private static View shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog, and only while it is showing.
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
    }

    private static List<TextView> shownTexts(View view, List<TextView> out) {
        // Buttons are TextViews too; empty and hidden ones are left out.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shownTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
