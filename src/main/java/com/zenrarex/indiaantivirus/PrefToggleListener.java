/*
 * Flips one app's stored choice on click. The preference keyed by the app's package name holds
 * "false" while the app is excluded and is removed otherwise, and the AppInfo's selected flag is
 * updated to match.
 */
package com.zenrarex.indiaantivirus;

import android.content.SharedPreferences;
import android.view.View;

public class PrefToggleListener implements View.OnClickListener {
    private AppInfo item;
    private SharedPreferences prefs;
    private String prefKey;

    public PrefToggleListener(SharedPreferences prefs, AppInfo item) {
        this.prefs = prefs;
        this.item = item;
    }

    private void togglePreference() {
        this.prefKey = this.item.packageName;
        String prefVal = this.prefs.getString(this.prefKey, "");
        SharedPreferences.Editor editor = this.prefs.edit();
        // Any stored value other than "false", or none, means selected, so the click writes
        // "false"; selected ends true only when the entry was just removed.
        if (prefVal.equals("false")) {
            editor.remove(this.prefKey);
        } else {
            editor.putString(this.prefKey, "false");
        }
        editor.commit();
        this.item.selected = prefVal.equals("false");
    }

    public void onClick(View view) {
        togglePreference();
    }
}
