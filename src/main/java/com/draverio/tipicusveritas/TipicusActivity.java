/*
 * Works out a shared restaurant bill. The screen reads a bill amount and an optional excluded
 * amount from two text fields, and a head count and a tip percent from two seek bars. Any change
 * recomputes every displayed figure through calculate(). Those four inputs are fields shared by
 * the listeners, calculate() and the lifecycle methods, and each change is committed to the
 * default shared preferences so that onResume and a later onCreate can restore it. Tax rates come
 * only from the "GST" and "PST" preference strings, and the exclusion counts only while the
 * "ExclusionFlag" preference is true.
 */
package com.draverio.tipicusveritas;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public class TipicusActivity extends Activity {

    LinearLayout loOverlay;
    LinearLayout loExclusion;
    LinearLayout loPerHeadSubTotal;
    LinearLayout loPerHeadTax;
    LinearLayout loPerHeadTip;
    LinearLayout loPerHeadTotal;
    SeekBar sldSplit;
    SeekBar sldTipPercent;
    EditText etAmount;
    EditText etExclusion;
    TextView tvExclusion;
    TextView tvSplit;
    TextView tvSubTotalValue;
    TextView tvTipPercent;
    TextView tvExclusionTotal;
    TextView tvExclusionTotalValue;
    TextView tvTotalTax;
    TextView tvTotalTaxValue;
    TextView tvTotalTip;
    TextView tvTotalTipValue;
    TextView tvTotalTipAndTax;
    TextView tvTotalTipAndTaxValue;
    TextView tvPerHeadSubTotalValue;
    TextView tvPerHeadTaxValue;
    TextView tvPerHeadTipValue;
    TextView tvPerHeadTotalValue;
    /**
     * Parses user input as a plain number in the device locale, while outputFormatter renders
     * every result as locale currency.
     */
    NumberFormat inputFormatter;
    NumberFormat outputFormatter;
    String fmtSplit;
    String fmtTipPercent;
    String fmtTotalTax;
    String fmtTotalTip;
    String fmtCurrency;
    String strUnSplit;
    String strParseError;
    String strToastMessage;
    String strSubTotal;
    String strGrandTotalTipAndTax;
    String strGrandTotalTaxNoTip;
    /**
     * Label variants turned from HTML markup into styled text once, so calculate() only swaps them
     * in.
     */
    Spanned strExclusionTotal;
    Spanned strExclusionTotalNoTip;
    Toast toastMessage;

    /**
     * The fields' original text colours, captured before any error turns them red, so a later
     * valid entry can restore them.
     */
    int etAmountColour;
    int etExclusionColour;
    /**
     * Tax rates as percentages, so 5 means 5 percent, read from preference strings in
     * loadSharedPreferences().
     */
    float GST;
    float PST;
    /**
     * Number of people sharing the bill, always the split seek bar's progress plus one, so 1 means
     * not split.
     */
    int split;
    float exclusion;
    float amount;
    float tip;
    /**
     * Mirrors the "ExclusionFlag" preference and controls whether the exclusion widgets are shown
     * at all.
     */
    boolean exclusionFlag;

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor sharedPreferencesEditor;
    SeekBar.OnSeekBarChangeListener seekBarListener;

    TextWatcher textChangedListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        // Placeholder values only, overwritten by loadSharedPreferences() before any widget is
        // filled.
        split = 0;
        exclusion = 0.0f;
        amount = 0.0f;
        tip = 0.0f;

        // With false, defaults from the preference XML are written only on the first run and never
        // overwrite saved choices.
        PreferenceManager.setDefaultValues(this, R.xml.preference_items, false);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // One editor is reused for every write, and each write path ends in commit(), which saves
        // synchronously.
        sharedPreferencesEditor = sharedPreferences.edit();

        inputFormatter = NumberFormat.getNumberInstance(Locale.getDefault());
        outputFormatter = NumberFormat.getCurrencyInstance(Locale.getDefault());
        // The default rounding would be half-even; half-up makes an exact 0.125 show as 0.13
        // rather than 0.12.
        outputFormatter.setRoundingMode(RoundingMode.HALF_UP);

        strUnSplit = getResources().getString(R.string.UnSplit);
        strParseError = getResources().getString(R.string.ParsingError);
        strToastMessage = getResources().getString(R.string.ExclusionTooLarge);
        // Built once and reused, so repeated calculations with an oversized exclusion re-show the
        // same toast instead of creating new ones.
        toastMessage = Toast.makeText(getBaseContext(), strToastMessage, Toast.LENGTH_LONG);

        strExclusionTotal = fromHtml(getResources().getString(R.string.ExclusionTotal));
        strExclusionTotalNoTip = fromHtml(getResources().getString(R.string.ExclusionTotalNoTip));
        strSubTotal = getResources().getString(R.string.SubTotal);
        strGrandTotalTipAndTax =  getResources().getString(R.string.GrandTotalTipAndTax);
        strGrandTotalTaxNoTip =  getResources().getString(R.string.GrandTotalTaxNoTip);


        fmtSplit = getResources().getString(R.string.SplitFormat);
        fmtTipPercent = getResources().getString(R.string.TipPercentFormat);
        fmtTotalTax = getResources().getString(R.string.TotalTaxFormat);
        fmtTotalTip = getResources().getString(R.string.TotalTipFormat);
        fmtCurrency = getResources().getString(R.string.CurrencyFormat);

        tvExclusion = findViewById(R.id.tvExclusion);
        tvSplit = findViewById(R.id.tvSplit);
        tvTipPercent = findViewById(R.id.tvTipPercent);

        etAmount = findViewById(R.id.etAmount);
        etExclusion = findViewById(R.id.etExclusion);

        // Must run before the text watcher is attached, because the watcher may already have set
        // red.
        etAmountColour = etAmount.getCurrentTextColor();
        etExclusionColour = etExclusion.getCurrentTextColor();

        sldSplit = findViewById(R.id.seekBarSplit);
        sldTipPercent = findViewById(R.id.seekBarTipPercent);

        tvPerHeadSubTotalValue = findViewById(R.id.tvPerHeadSubTotalValue);
        tvPerHeadTaxValue = findViewById(R.id.tvPerHeadTaxValue);
        tvPerHeadTipValue = findViewById(R.id.tvPerHeadTipValue);
        tvPerHeadTotalValue = findViewById(R.id.tvPerHeadTotalValue);

        loOverlay = findViewById(R.id.loOverlay);
        loExclusion = findViewById(R.id.loExclusion);
        loPerHeadSubTotal = findViewById(R.id.loPerHeadSubTotal);
        loPerHeadTax = findViewById(R.id.loPerHeadTax);
        loPerHeadTip = findViewById(R.id.loPerHeadTip);
        loPerHeadTotal = findViewById(R.id.loPerHeadTotal);
        tvExclusionTotal = findViewById(R.id.tvExclusionTotal);
        tvExclusionTotalValue = findViewById(R.id.tvExclusionTotalValue);

        tvSubTotalValue = findViewById(R.id.tvSubTotalValue);

        tvTotalTax = findViewById(R.id.tvTotalTax);
        tvTotalTaxValue = findViewById(R.id.tvTotalTaxValue);

        tvTotalTip = findViewById(R.id.tvTotalTip);
        tvTotalTipValue = findViewById(R.id.tvTotalTipValue);

        tvTotalTipAndTax = findViewById(R.id.tvTotalTipAndTax);
        tvTotalTipAndTaxValue = findViewById(R.id.tvTotalTipAndTaxValue);

        seekBarListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // One listener serves both bars, so the bar is identified by comparing it with the
                // stored references.
                if (seekBar.equals(sldSplit)) {
                    // Progress 0 gives a split of 1, shown with the unsplit label; progress 3
                    // gives a split of 4, shown through the split format.
                    split = progress + 1;
                    tvSplit.setText(split>1?String.format(fmtSplit, split):strUnSplit);
                    loOverlay.setVisibility(split>1?LinearLayout.VISIBLE:LinearLayout.GONE);
                    sharedPreferencesEditor.putInt("Split", split);
                }
                if (seekBar.equals(sldTipPercent)) {
                    // The tip is the raw progress, so it is always a whole percent.
                    tip = progress;
                    sharedPreferencesEditor.putFloat("Tip", tip);
                }
                sharedPreferencesEditor.commit();
                calculate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };

        textChangedListener = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    // Identity comparison tells which field fired, since one watcher is attached
                    // to both.
                    if (editable == etAmount.getEditableText()) {
                        // NumberFormat.parse reads the longest number at the start and ignores the
                        // rest, so "12abc" gives 12, while an empty field throws ParseException.
                        amount = inputFormatter.parse(etAmount.getText().toString()).floatValue();
                        etAmount.setTextColor(etAmountColour);
                    }

                    if (editable == etExclusion.getEditableText()) {
                        exclusion = inputFormatter.parse(etExclusion.getText().toString()).floatValue();
                        etExclusion.setTextColor(etExclusionColour);
                    }
                } catch (ParseException e) {
                    // On failure only the field that fired is zeroed and turned red; the other
                    // keeps its last value.
                    if (editable == etAmount.getEditableText()) {
                        amount = 0.0f;
                        etAmount.setTextColor(Color.RED);
                    }

                    if (editable == etExclusion.getEditableText()) {
                        exclusion = 0.0f;
                        etExclusion.setTextColor(Color.RED);
                    }

                    Toast.makeText(getBaseContext(), strParseError, Toast.LENGTH_SHORT).show();
                }

                // Both values are saved whichever field changed, keeping the stored pair
                // consistent.
                sharedPreferencesEditor.putFloat("Amount", amount);
                sharedPreferencesEditor.putFloat("Exclusion", exclusion);
                sharedPreferencesEditor.commit();

                calculate();
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }
        };

        loadSharedPreferences();

        // Text and progress are set before the listeners are attached, so restoring the saved
        // state neither writes preferences nor recalculates.
        etAmount.setText(String.format(Locale.getDefault(), fmtCurrency, amount));
        etExclusion.setText(String.format(Locale.getDefault(), fmtCurrency, exclusion));

        tvSplit.setText(split>1?String.format(fmtSplit, split):strUnSplit);
        tvTipPercent.setText(String.format(fmtTipPercent, ((int) tip)));

        // Inverse of the listener's mapping, so a saved split of 1 puts the bar at 0.
        sldSplit.setProgress(split - 1);
        sldTipPercent.setProgress((int) tip);

        sldSplit.setOnSeekBarChangeListener(seekBarListener);
        sldTipPercent.setOnSeekBarChangeListener(seekBarListener);

        etAmount.addTextChangedListener(textChangedListener);
        etExclusion.addTextChangedListener(textChangedListener);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated help and settings items visible.
        getMenuInflater().inflate(R.menu.help_and_settings_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.idHelp:
                startActivity(new Intent(this, HelpActivity.class));
                return true;
            case R.id.idSettings:
                startActivity(new Intent(this, SettingsActivity.class));
                return true;
            default:
                // Items other than help and settings go to the platform's default handling.
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Saves all four inputs so that the latest values survive when the activity is paused or
        // stopped.
        sharedPreferencesEditor.putFloat("Tip", tip);
        sharedPreferencesEditor.putInt("Split", split);
        sharedPreferencesEditor.putFloat("Amount", amount);
        sharedPreferencesEditor.putFloat("Exclusion", exclusion);
        sharedPreferencesEditor.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads preferences so that changes made while paused, such as tax rates or the
        // exclusion flag, take effect.
        loadSharedPreferences();

        // Setting the text fires the text watcher, which runs calculate(); this also gives the
        // first calculation after onCreate, which never calls it directly.
        etExclusion.setText(String.format(Locale.getDefault(), fmtCurrency, exclusion));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // When this activity is closed, this also removes the task from the recent-apps list. A
        // destroy by the system, such as on rotation, keeps the task so that it can be recreated.
        if (isFinishing())
            finishAndRemoveTask();
    }

    private void loadSharedPreferences () {
        exclusionFlag = sharedPreferences.getBoolean("ExclusionFlag", false);

        // When exclusions are disabled, the stored exclusion is also reset to zero, so a stale
        // value cannot come back when the flag is turned on again.
        if(exclusionFlag)
            exclusion = sharedPreferences.getFloat("Exclusion", 0.0f);
        else {
            sharedPreferencesEditor.putFloat("Exclusion", 0.0f);
            sharedPreferencesEditor.commit();
            exclusion = 0.0f;
        }

        // An empty rate string is replaced by "0.0" before parsing, because Float.parseFloat
        // throws NumberFormatException on an empty string.
        if (sharedPreferences.getString("GST", "0.0").length() == 0) {
            sharedPreferencesEditor.putString("GST", "0.0");
            sharedPreferencesEditor.commit();
        }
        if (sharedPreferences.getString("PST", "0.0").length() == 0) {
            sharedPreferencesEditor.putString("PST", "0.0");
            sharedPreferencesEditor.commit();
        }

        GST = Float.parseFloat(sharedPreferences.getString("GST", "0.0"));
        PST = Float.parseFloat(sharedPreferences.getString("PST", "0.0"));

        tip = sharedPreferences.getFloat("Tip", 0.0f);
        // Defaults to 1, not 0, because calculate() divides by split.
        split = sharedPreferences.getInt("Split", 1);
        amount = sharedPreferences.getFloat("Amount",0.0f);
    }

    /**
     * On API 24 and later the overload with flags is used, and 0 selects legacy HTML mode; older
     * devices only have the single-argument version.
     */
    public static Spanned fromHtml(String source) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            return Html.fromHtml(source, 0);
        else
            return Html.fromHtml(source);
    }

    private void calculate(){
        // An exclusion larger than the amount is flagged red with a long toast, but the
        // calculation still continues with a negative subtotal.
        if (exclusion > amount) {
            etExclusion.setTextColor(Color.RED);

            if (toastMessage != null) {
                toastMessage.show();
            }
        }
        // A zero exclusion keeps the colour that the text watcher set, red when the field can't
        // be read.
        else if (exclusion > 0) {
            etExclusion.setTextColor(etExclusionColour);
        }

        // Visibility follows the current inputs: exclusion widgets follow the flag, per-head rows
        // need a split above 1, and tip rows need a tip above 0.
        tvExclusion.setVisibility(exclusionFlag?TextView.VISIBLE:TextView.GONE);
        etExclusion.setVisibility(exclusionFlag?TextView.VISIBLE:TextView.GONE);
        loExclusion.setVisibility(exclusionFlag?TextView.VISIBLE:TextView.GONE);
        tvExclusionTotal.setVisibility((exclusion>0)?TextView.VISIBLE:TextView.GONE);
        tvExclusionTotalValue.setVisibility((exclusion>0)?TextView.VISIBLE:TextView.GONE);
        loOverlay.setVisibility(split>1?LinearLayout.VISIBLE:LinearLayout.GONE);
        loPerHeadSubTotal.setVisibility(split>1?LinearLayout.VISIBLE:LinearLayout.GONE);
        loPerHeadTax.setVisibility(split>1?LinearLayout.VISIBLE:LinearLayout.GONE);
        loPerHeadTip.setVisibility(split>1?LinearLayout.VISIBLE:LinearLayout.GONE);
        loPerHeadTotal.setVisibility(split>1?LinearLayout.VISIBLE:LinearLayout.GONE);
        tvTotalTip.setVisibility((tip>0)?TextView.VISIBLE:TextView.GONE);
        tvTotalTipValue.setVisibility((tip>0)?TextView.VISIBLE:TextView.GONE);
        // Without a tip, the labels switch to versions that leave the tip out.
        tvExclusionTotal.setText(tip>0?strExclusionTotal:strExclusionTotalNoTip);
        tvTotalTipAndTax.setText(tip>0?strGrandTotalTipAndTax:strGrandTotalTaxNoTip);

        // With amount 100, exclusion 20, split 4, GST 5, PST 7 and tip 15: subtotal 80, per head
        // 20, tax 2.40, tip 3, total 25.40. The excluded 20 also gets tax 2.40 and tip 3, for
        // 25.40.
        float SubTotal = amount - exclusion;
        // The split is at least 1 when it comes from the seek bar mapping or the preference
        // default.
        float PerHeadSubTotal = SubTotal / split;
        float PerHeadTax = (float) (((PerHeadSubTotal * GST * 0.01) + (PerHeadSubTotal * PST * 0.01)));
        float PerHeadTip = (float) (PerHeadSubTotal * tip * 0.01);
        float PerHeadTotal = PerHeadSubTotal + PerHeadTax + PerHeadTip;

        float ExclusionTax = (float) ((exclusion * GST * 0.01) + (exclusion * PST * 0.01));
        float ExclusionTip = (float) (exclusion * 0.01 * tip);
        float ExclusionTotal = exclusion + ExclusionTax + ExclusionTip;
        tvSubTotalValue.setText(outputFormatter.format(SubTotal));
        tvPerHeadSubTotalValue.setText(outputFormatter.format(PerHeadSubTotal));
        tvPerHeadTaxValue.setText(outputFormatter.format(PerHeadTax));
        tvPerHeadTipValue.setText(outputFormatter.format(PerHeadTip));
        tvPerHeadTotalValue.setText(outputFormatter.format(PerHeadTotal));
        tvExclusionTotalValue.setText(outputFormatter.format(ExclusionTotal));
        // Grand totals multiply the unrounded per-head figures back by split and add the excluded
        // part. In the example that gives tax 4 × 2.40 + 2.40 = 12.00, tip 15.00 and total 127.00.
        tvTotalTaxValue.setText(outputFormatter.format((split * PerHeadTax) + ExclusionTax));
        tvTotalTipValue.setText(outputFormatter.format((split * PerHeadTip) + ExclusionTip));
        tvTotalTipAndTaxValue.setText(outputFormatter.format((split * PerHeadTotal) + ExclusionTotal));
        // The rate shown is the combined GST plus PST percentage, 12.0 in the example above.
        tvTotalTax.setText(String.format(fmtTotalTax, GST + PST));
        // The tip percent is cast to int before formatting, matching its whole-number seek bar
        // origin.
        tvTotalTip.setText(String.format(fmtTotalTip, ((int) tip)));
        tvTipPercent.setText(String.format(fmtTipPercent, ((int) tip)));
    }
}
