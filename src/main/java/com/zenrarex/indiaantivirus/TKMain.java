/*
 * Entry screen: it resets ModeFlag.mode to 0 and opens TKList with request code 1. When TKList
 * ends with RESULT_CANCELED, which is an activity's default result, it resets the mode again and
 * finishes itself.
 */
package com.zenrarex.indiaantivirus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class TKMain extends Activity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == RESULT_CANCELED) {
                ModeFlag.mode = 0;
                finish();
            }
        }
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ModeFlag.mode = 0;
        startActivityForResult(new Intent(this, TKList.class), 1);
    }
}
