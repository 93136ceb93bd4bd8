/*
 * Drives the app from a scripted list of steps. A stack of activity controllers stands for the
 * back stack, and each step acts on the screen at the top. Steps either move between screens,
 * keeping Android's order of pause, resume, stop and destroy, or set a value by resource name as a
 * touch would. The main looper is advanced after each step so the app's posted work runs before
 * the next one. After the last step, the top screen's views, toasts, preference values and an
 * image of it are written out.
 */
package com.draverio.tipicusveritas;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.preference.TwoStatePreference;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The app's start: Robolectric is its host here. Starts TipicusActivity as Android would, applies
 * the user's steps given in -Dsteps (see README.md) and prints the current screen. Not a test; the
 * plain test command does not run it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    /**
     * Open screens, top first. The bottom entry is the main screen built at start or on restart,
     * and menu steps push the screens they open.
     */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();

    @Test
    public void run() throws Exception {
        screens.push(Robolectric.buildActivity(TipicusActivity.class).setup());
        // Splitting on ';' turns "etAmount=100;seekBarTipPercent=15" into two steps. An unset
        // property gives one empty step, which only idles the looper.
        for (String step : System.getProperty("steps", "").split(";")) {
            if (!step.trim().isEmpty())
                apply(step.trim());
            // Lets posted work and the next frames run, as on a device.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // Only the screen on top after the last step is printed.
        print(screens.peek().get());
    }

    private void apply(String step) throws Exception {
        Activity activity = screens.peek().get();
        // Leaves a screen in Android's order: the closed screen pauses, the one below restarts and
        // resumes, and only then is the closed one stopped and destroyed. A screen must lie below
        // the top one.
        if (step.equals("back")) {
            ActivityController<? extends Activity> closed = screens.pop();
            closed.pause();
            screens.peek().restart().resume();
            closed.stop().destroy();
            return;
        }
        // Tears down every open screen, top first, and then builds a new main screen as a fresh
        // launch would.
        if (step.equals("restart")) {
            while (!screens.isEmpty())
                screens.pop().pause().stop().destroy();
            screens.push(Robolectric.buildActivity(TipicusActivity.class).setup());
            return;
        }
        // Every other step must be key=value, split at the first '=', so "a=b=c" gives key "a" and
        // value "b=c". Without '=', indexOf returns -1 and substring throws.
        String key = step.substring(0, step.indexOf('='));
        String value = step.substring(step.indexOf('=') + 1);
        if (key.equals("menu")) {
            // The PopupMenu only supplies an empty Menu for the activity to fill. Dispatching with
            // the options-panel feature reaches onOptionsItemSelected as a tapped item would.
            Menu menu = new PopupMenu(activity, activity.getWindow().getDecorView()).getMenu();
            activity.onCreateOptionsMenu(menu);
            activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(idOf(activity, value)));
            // The chosen item must have started an activity. Its class is loaded by name and built
            // with that same intent, so any extras reach it.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            // The screen below pauses before the new one is created and stops only after the new
            // one is resumed.
            ActivityController<? extends Activity> below = screens.peek().pause();
            screens.push(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup());
            below.stop();
            return;
        }
        // On a settings screen the key is a preference key, not a view id.
        if (activity instanceof PreferenceActivity) {
            // As the preference's own checkbox or dialog would set it.
            Preference preference = ((PreferenceActivity) activity).findPreference(key);
            // parseBoolean gives true only for "true", in any case. Any other preference is taken
            // to be a text field.
            if (preference instanceof TwoStatePreference)
                ((TwoStatePreference) preference).setChecked(Boolean.parseBoolean(value));
            else
                ((EditTextPreference) preference).setText(value);
            return;
        }
        // Elsewhere the key names a view id. A SeekBar takes an integer progress, and any other
        // view is taken to be an EditText.
        View view = activity.findViewById(idOf(activity, key));
        if (view instanceof SeekBar)
            ((SeekBar) view).setProgress(Integer.parseInt(value));
        else
            ((EditText) view).setText(value);
    }

    /**
     * Turns an entry name such as "etAmount" into R.id.etAmount. getIdentifier returns 0 for an
     * unknown name, which is reported here by name.
     */
    private static int idOf(Activity activity, String name) {
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        if (id == 0)
            throw new IllegalArgumentException("no view or menu item " + name);
        return id;
    }

    private void print(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        printViews(root);
        // Lists every toast shown since the run began, on any screen. The text is read from the
        // shadow's field because Toast has no getter for it.
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts())
            System.out.println("toast: " + ReflectionHelpers.getField(Shadow.extract(toast), "text"));
        if (activity instanceof PreferenceActivity)
            printPreferences(((PreferenceActivity) activity).getPreferenceScreen());

        // jumpDrawablesToCurrentState ends drawable transitions first, so the image shows their
        // final state. The path is relative to the working directory.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.jumpDrawablesToCurrentState();
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Walks depth first and prints children before their parent. Views that are hidden or have no
     * id are skipped, but their children are still visited.
     */
    private static void printViews(View view) {
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printViews(((ViewGroup) view).getChildAt(i));
        if (!view.isShown() || view.getId() == View.NO_ID)
            return;
        String name = view.getResources().getResourceEntryName(view.getId());
        // EditText is tested before TextView because it is one. Its color prints as eight hex ARGB
        // digits, so Color.RED shows as #FFFF0000.
        if (view instanceof EditText)
            System.out.printf("%s: %s #%08X%n", name, ((EditText) view).getText(),
                    ((EditText) view).getCurrentTextColor());
        else if (view instanceof TextView)
            System.out.println(name + ": " + ((TextView) view).getText());
        else if (view instanceof WebView)
            System.out.println(name + ": " + shadowOf((WebView) view).getLastLoadedUrl());
    }

    /**
     * Recurses into nested groups. Each leaf's value is read from shared preferences rather than
     * the widget, so a key never written prints null.
     */
    private static void printPreferences(PreferenceGroup group) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference preference = group.getPreference(i);
            if (preference instanceof PreferenceGroup)
                printPreferences((PreferenceGroup) preference);
            else
                System.out.println(preference.getKey() + ": "
                        + group.getSharedPreferences().getAll().get(preference.getKey()));
        }
    }
}
