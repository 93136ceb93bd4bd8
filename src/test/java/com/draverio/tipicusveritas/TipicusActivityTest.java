/*
 * Checks the main screen's arithmetic and its links to other screens. Each test seeds the default
 * shared preferences, starts TipicusActivity, types into fields or moves sliders, and reads back
 * the text the labels show. Expected figures follow from the amount, tax rates, tip percent and
 * split count, so each test fixes the ones it depends on. Lifecycle calls on the controller stand
 * in for leaving and reopening screens, covering what is saved, restored and read again.
 */
package com.draverio.tipicusveritas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TipicusActivityTest {

    /**
     * Robolectric gives each test a fresh application, so values written here do not carry into
     * the next test.
     */
    private final SharedPreferences preferences =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    private ActivityController<TipicusActivity> controller;
    private TipicusActivity activity;

    /**
     * Creates, starts and resumes the screen, so preferences must be written before this call for
     * the screen to show them.
     */
    private void start() {
        controller = Robolectric.buildActivity(TipicusActivity.class).setup();
        activity = controller.get();
    }

    private void settings(boolean exclusions, String gst, String pst) {
        // commit writes synchronously, so the values are stored before the next line starts the
        // activity.
        preferences.edit().putBoolean("ExclusionFlag", exclusions).putString("GST", gst).putString("PST", pst).commit();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Setting a new progress notifies the slider's listener as a drag would, so the labels update
     * at once.
     */
    private void slide(int id, int progress) {
        ((SeekBar) activity.findViewById(id)).setProgress(progress);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return activity.findViewById(id).isShown();
    }

    @Test
    public void launcherStartsMainScreenWithSavedState() {
        // A stored Split of 3 means three ways, so the per-head subtotal is 42.50 / 3 = 14.166...,
        // shown as $14.17. The stored amount comes back with two decimals, as "42.50".
        preferences.edit().putFloat("Amount", 42.5f).putFloat("Tip", 10f).putInt("Split", 3).commit();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The package's launch intent must name TipicusActivity.
        assertEquals(TipicusActivity.class.getName(), launch.getComponent().getClassName());
        start();
        assertEquals("42.50", text(R.id.etAmount));
        assertEquals(10, ((SeekBar) activity.findViewById(R.id.seekBarTipPercent)).getProgress());
        assertEquals("Split 3 ways", text(R.id.tvSplit));
        assertEquals("$14.17", text(R.id.tvPerHeadSubTotalValue));
    }

    @Test
    public void amountGivesSubtotalTaxTipAndGrandTotal() {
        // GST 5 plus PST 7 gives 12% tax. On 100 that is 12.00, and a 15% tip adds 15.00, so the
        // total is 100 + 12 + 15 = 127.00.
        settings(false, "5", "7");
        start();
        type(R.id.etAmount, "100");
        slide(R.id.seekBarTipPercent, 15);
        assertEquals("$100.00", text(R.id.tvSubTotalValue));
        assertEquals("Tax (12.00%)", text(R.id.tvTotalTax));
        assertEquals("$12.00", text(R.id.tvTotalTaxValue));
        assertEquals("$15.00", text(R.id.tvTotalTipValue));
        assertEquals("$127.00", text(R.id.tvTotalTipAndTaxValue));
    }

    @Test
    public void tipSliderShowsTipRowsAboveZeroOnly() {
        start();
        type(R.id.etAmount, "100");
        // At 0% the tip row is hidden and the total's label drops "and tip". At 20% both come
        // back.
        assertFalse(shown(R.id.tvTotalTip));
        assertEquals("Total with tax", text(R.id.tvTotalTipAndTax));
        slide(R.id.seekBarTipPercent, 20);
        assertEquals("Tip 20%", text(R.id.tvTipPercent));
        assertEquals("Tip (20%)", text(R.id.tvTotalTip));
        assertTrue(shown(R.id.tvTotalTip));
        assertEquals("Total with tax and tip", text(R.id.tvTotalTipAndTax));
    }

    @Test
    public void splitSliderShowsPerHeadRowsForTwoOrMore() {
        settings(false, "5", "7");
        start();
        type(R.id.etAmount, "100");
        assertEquals("No split", text(R.id.tvSplit));
        // At slider progress 0 the label reads "No split" and the overlay stays hidden.
        assertFalse(shown(R.id.loOverlay));
        slide(R.id.seekBarTipPercent, 15);
        // Progress 3 means four ways, so the 15.00 tip is 3.75 each and the 127.00 total is 31.75
        // each.
        slide(R.id.seekBarSplit, 3);
        assertEquals("Split 4 ways", text(R.id.tvSplit));
        assertTrue(shown(R.id.loPerHeadTotal));
        assertEquals("$3.75", text(R.id.tvPerHeadTipValue));
        assertEquals("$31.75", text(R.id.tvPerHeadTotalValue));
    }

    @Test
    public void exclusionIsTakenOutBeforeTheSplitAndWarnsWhenTooLarge() {
        settings(true, "5", "7");
        start();
        type(R.id.etAmount, "100");
        type(R.id.etExclusion, "20");
        slide(R.id.seekBarTipPercent, 15);
        slide(R.id.seekBarSplit, 3);
        // The subtotal drops to 100 - 20 = 80. The exclusion with 12% tax and 15% tip is 20 × 1.27
        // = 25.40, and the grand total still covers the full 100.
        assertEquals("$80.00", text(R.id.tvSubTotalValue));
        assertEquals("Exclusion with tax and tip", text(R.id.tvExclusionTotal));
        assertEquals("$25.40", text(R.id.tvExclusionTotalValue));
        assertEquals("$127.00", text(R.id.tvTotalTipAndTaxValue));
        assertEquals(0, ShadowToast.shownToastCount());

        // 120 exceeds the amount of 100, so the field turns red and a toast is shown.
        type(R.id.etExclusion, "120");
        assertEquals(Color.RED, ((EditText) activity.findViewById(R.id.etExclusion)).getCurrentTextColor());
        assertEquals("The exclusion is larger than the amount.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreadableNumberTurnsRedAndCountsAsZero() {
        start();
        type(R.id.etAmount, "100");
        // An emptied field cannot be read. It turns red, counts as 0, and that 0 is what gets
        // saved.
        type(R.id.etAmount, "");
        assertEquals(Color.RED, ((EditText) activity.findViewById(R.id.etAmount)).getCurrentTextColor());
        assertEquals("That number can't be read.", ShadowToast.getTextOfLatestToast());
        assertEquals("$0.00", text(R.id.tvTotalTipAndTaxValue));
        assertEquals(0f, preferences.getFloat("Amount", -1f), 0f);
    }

    @Test
    public void stateIsRestoredOnReopenAndExclusionClearedWhenTurnedOff() {
        // Taxes are 0 here, so only the inputs matter. Destroying and rebuilding the screen checks
        // that they come back.
        settings(true, "0", "0");
        start();
        type(R.id.etAmount, "100");
        type(R.id.etExclusion, "20");
        slide(R.id.seekBarTipPercent, 15);
        slide(R.id.seekBarSplit, 3);
        controller.pause().stop().destroy();
        start();
        // Values come back with two decimals, and slider progress 3 comes back as four ways.
        assertEquals("100.00", text(R.id.etAmount));
        assertEquals("20.00", text(R.id.etExclusion));
        assertEquals("Tip 15%", text(R.id.tvTipPercent));
        assertEquals("Split 4 ways", text(R.id.tvSplit));

        controller.pause().stop().destroy();
        // With exclusions turned off, the reopened screen hides the field, stores Exclusion as 0
        // and no longer takes the earlier 20 out of the subtotal.
        preferences.edit().putBoolean("ExclusionFlag", false).commit();
        start();
        assertFalse(shown(R.id.etExclusion));
        assertEquals(0f, preferences.getFloat("Exclusion", -1f), 0f);
        assertEquals("$100.00", text(R.id.tvSubTotalValue));
    }

    @Test
    public void menuOpensHelpAndSettings() {
        start();
        // The PopupMenu only provides a Menu to inflate into.
        Menu menu = new PopupMenu(activity, activity.findViewById(R.id.etAmount)).getMenu();
        assertTrue(activity.onCreateOptionsMenu(menu));
        activity.onOptionsItemSelected(menu.findItem(R.id.idHelp));
        assertEquals(HelpActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // getNextStartedActivity removes the intent it returns, so this call sees the Settings
        // intent, not Help's.
        activity.onOptionsItemSelected(menu.findItem(R.id.idSettings));
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The system may destroy the main screen behind Settings; the task must stay.
        controller.pause().stop().destroy();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void settingsChangesApplyWhenMainScreenResumes() {
        start();
        type(R.id.etAmount, "100");
        // The screen is paused and resumed with no new create, so the settings must be read again
        // on resume.
        controller.pause();
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        ((CheckBoxPreference) settings.get().findPreference("ExclusionFlag")).setChecked(true);
        ((EditTextPreference) settings.get().findPreference("GST")).setText("5");
        ((EditTextPreference) settings.get().findPreference("PST")).setText("");
        settings.pause().stop().destroy();
        controller.resume();
        // The empty PST is stored back as "0.0", so the tax is 5% alone and 100 becomes 105.00.
        assertEquals("0.0", preferences.getString("PST", null));
        assertEquals("Tax (5.00%)", text(R.id.tvTotalTax));
        assertEquals("$105.00", text(R.id.tvTotalTipAndTaxValue));
        assertTrue(shown(R.id.etExclusion));
    }

    @Test
    public void helpLoadsItsPage() throws Exception {
        Activity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        String url = shadowOf((WebView) help.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals(help.getString(R.string.helpURL), url);
        // The URL must point into the app's assets. open throws IOException if the file after the
        // asset prefix is missing, which fails the test.
        assertNotNull(help.getAssets().open(url.substring("file:///android_asset/".length())));
    }

    @Test
    public void currencyRoundsHalfCentsUp() {
        start();
        // 0.25 split two ways (slider progress 1) is 0.125, which must round up to 0.13, where
        // rounding half to even would give 0.12.
        type(R.id.etAmount, "0.25");
        slide(R.id.seekBarSplit, 1);
        assertEquals("$0.13", text(R.id.tvPerHeadSubTotalValue));
    }
}
