package com.draverio.tipicusveritas;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class SettingsActivity extends PreferenceActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preferences are stored in the default shared preferences that TipicusActivity reads.
        addPreferencesFromResource(R.xml.preference_items);
    }
}
