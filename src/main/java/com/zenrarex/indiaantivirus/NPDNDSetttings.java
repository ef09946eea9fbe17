/*
 * Lets the user choose Do-Not-Disturb options as checkbox preferences. When the choice changes, it
 * sends an SMS command to 1909 and records what was sent. saveDndSettings and onBackPressed both
 * rebuild two strings from the "DND" box and seven category boxes: smsCommand ("START ..." or
 * "STOP 0") and dndCodes, which is stored under "DNDNP". onBackPressed asks for confirmation only
 * when dndCodes differs from the stored DNDNP. saveDndSettings runs from onCreate when the static
 * dndMode is 1 or 2: it first forces the checkboxes, then asks whenever dndMode is above 0.
 * Confirming with the button labelled "Yes" sends the SMS, finishes and saves dndCodes.
 */
package com.zenrarex.indiaantivirus;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.Button;

public class NPDNDSetttings extends PreferenceActivity {
    /**
     * Static, so a value set before this activity starts is seen by onCreate. A value of 1 forces
     * DND on with every category off, 2 forces "STOP 0" with everything off, and 0 follows the
     * checkboxes. saveDndSettings resets a positive value to 0 before showing its dialog, so a
     * forced run happens once.
     */
    static int dndMode;
    Boolean pending = false;
    /**
     * smsCommand and dndCodes are fields because the dialog listeners read them after the method
     * that built them has returned.
     */
    String smsCommand = "";
    String dndCodes = "";

    /**
     * Sends message to phonenumber through the default SmsManager. The sent and delivered
     * callbacks are activity PendingIntents with different custom actions, so they stay distinct
     * even though both use request code 0. Their "number" extra is fixed and does not follow
     * phonenumber. "status" is 0 for sent and 1 for delivered, and FLAG_ONE_SHOT lets each fire
     * once.
     */
    private void sendSms(String phonenumber, String message) {
        SmsManager smsManager;
        Intent sentIntent;
        PendingIntent sentPI;
        Intent deliveredIntent;
        PendingIntent deliveredPI;
        smsManager = SmsManager.getDefault();
        sentIntent = new Intent("npav.indiaantivirus.activity.status.sent");
        sentIntent.putExtra("number", "5550100100");
        sentIntent.putExtra("status", 0);
        deliveredIntent = new Intent("npav.indiaantivirus.activity.status.delivered");
        deliveredIntent.putExtra("number", "5550100100");
        deliveredIntent.putExtra("status", 1);
        sentPI = PendingIntent.getActivity(getBaseContext(), 0, sentIntent,
                PendingIntent.FLAG_ONE_SHOT);
        deliveredPI = PendingIntent.getActivity(getBaseContext(), 0, deliveredIntent,
                PendingIntent.FLAG_ONE_SHOT);
        smsManager.sendTextMessage(phonenumber, null, message, sentPI, deliveredPI);
    }

    public void saveDndSettings() {
        String storedCodes = "";
        smsCommand = "";
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(getBaseContext());
        // In dndMode 1 the DND box counts as checked whatever is stored, so dndCodes becomes
        // "2000" and smsCommand becomes "START 0".
        boolean checkBoxValue = prefs.getBoolean("DND", false);
        if (dndMode == 1)
            checkBoxValue = true;
        if (checkBoxValue) {
            dndCodes = "2000";
            smsCommand = "START 0";
        } else
            dndCodes = "1000";
        // Example with dndMode 0, DND off, and Banking and Health checked: dndCodes goes "1000",
        // then "1001#", then "1001#1004#", and smsCommand ends as "START 1,4". The first
        // checked category replaces smsCommand, so a "START 0" from the DND box is dropped.
        checkBoxValue = prefs.getBoolean("Banking", false);
        // categoryAdded becomes 1 at the first checked category. Later categories append ",n"
        // and "100n#" instead of starting fresh.
        int categoryAdded = 0;
        // In dndMode 1 every category reads as unchecked, so the "START 0" from the DND step
        // survives. The same override repeats for each category below.
        if (dndMode == 1)
            checkBoxValue = false;
        if (checkBoxValue) {
            smsCommand = "START 1";
            dndCodes = "1001#";
            categoryAdded = 1;
        }
        checkBoxValue = prefs.getBoolean("Real_Estates", false);
        if (dndMode == 1)
            checkBoxValue = false;
        if (checkBoxValue) {
            if (categoryAdded == 1) {
                smsCommand = smsCommand + ",2";
                dndCodes += "1002#";
            } else {
                smsCommand = "START 2";
                dndCodes = "1002#";
                categoryAdded = 1;
            }
        }
        checkBoxValue = prefs.getBoolean("Education", false);
        if (dndMode == 1)
            checkBoxValue = false;
        if (checkBoxValue) {
            if (categoryAdded == 1) {
                smsCommand = smsCommand + ",3";
                dndCodes += "1003#";
            } else {
                smsCommand = "START 3";
                dndCodes = "1003#";
                categoryAdded = 1;
            }
        }
        checkBoxValue = prefs.getBoolean("Health", false);
        if (dndMode == 1)
            checkBoxValue = false;
        if (checkBoxValue) {
            if (categoryAdded == 1) {
                smsCommand = smsCommand + ",4";
                dndCodes += "1004#";
            } else {
                smsCommand = "START 4";
                dndCodes = "1004#";
                categoryAdded = 1;
            }
        }
        checkBoxValue = prefs.getBoolean("Goods", false);
        if (dndMode == 1)
            checkBoxValue = false;
        if (checkBoxValue) {
            if (categoryAdded == 1) {
                smsCommand = smsCommand + ",5";
                dndCodes += "1005#";
            } else {
                smsCommand = "START 5";
                dndCodes = "1005#";
                categoryAdded = 1;
            }
        }
        checkBoxValue = prefs.getBoolean("Entertainment", false);
        if (dndMode == 1)
            checkBoxValue = false;
        if (checkBoxValue) {
            if (categoryAdded == 1) {
                smsCommand = smsCommand + ",6";
                dndCodes += "1006#";
            } else {
                smsCommand = "START 6";
                dndCodes = "1006#";
                categoryAdded = 1;
            }
        }
        checkBoxValue = prefs.getBoolean("Tourism", false);
        if (dndMode == 1)
            checkBoxValue = false;
        if (checkBoxValue) {
            if (categoryAdded == 1) {
                smsCommand = smsCommand + ",7";
                dndCodes += "1007#";
            } else {
                smsCommand = "START 7";
                dndCodes = "1007#";
                categoryAdded = 1;
            }
        }
        // dndMode 2 replaces whatever the checkboxes built: the command becomes "STOP 0" and the
        // codes go back to "1000".
        if (dndMode == 2) {
            smsCommand = "STOP 0";
            dndCodes = "1000";
        }
        SharedPreferences.Editor iMsgEditor = prefs.edit();
        // Forced modes write the checkboxes back before the dialog appears. The screen then shows
        // DND on (mode 1) or everything off (mode 2) even if the user declines, while DNDNP is
        // written only on "Yes".
        if (dndMode == 1) {
            iMsgEditor.putBoolean("DND", true);
            iMsgEditor.commit();
            iMsgEditor.putBoolean("Banking", false);
            iMsgEditor.commit();
            iMsgEditor.putBoolean("Real_Estates", false);
            iMsgEditor.commit();
            iMsgEditor.putBoolean("Education", false);
            iMsgEditor.commit();
            iMsgEditor.putBoolean("Health", false);
            iMsgEditor.commit();
            iMsgEditor.putBoolean("Goods", false);
            iMsgEditor.commit();
            iMsgEditor.putBoolean("Entertainment", false);
            iMsgEditor.commit();
            iMsgEditor.putBoolean("Tourism", false);
            iMsgEditor.commit();
        } else if (dndMode == 2) {
            iMsgEditor.putBoolean("DND", false);
            iMsgEditor.commit();
            iMsgEditor.putBoolean("Banking", false);
            iMsgEditor.commit();
            iMsgEditor.putBoolean("Real_Estates", false);
            iMsgEditor.commit();
            iMsgEditor.putBoolean("Education", false);
            iMsgEditor.commit();
            iMsgEditor.putBoolean("Health", false);
            iMsgEditor.commit();
            iMsgEditor.putBoolean("Goods", false);
            iMsgEditor.commit();
            iMsgEditor.putBoolean("Entertainment", false);
            iMsgEditor.commit();
            iMsgEditor.putBoolean("Tourism", false);
            iMsgEditor.commit();
        }
        storedCodes = prefs.getString("DNDNP", "1000");
        // With dndMode 0 the activity just finishes with no dialog. dndMode is cleared before the
        // dialog so a later onCreate does not repeat the forced run.
        if (dndMode > 0) {
            dndMode = 0;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("You are changing your current DND Settings."
                    + "It will get reflected in next 7 Working Days , as per "
                    + "TRAI(India) Rules."
                    + "\nDo You want to Save Settings & Send SMS For registration?")
                    .setCancelable(false)
                    .setPositiveButton("No", new DialogInterface.OnClickListener() {
                        // Runs for the button labelled "No". It only closes the screen, so DNDNP
                        // and any checkbox values already committed stay as they are.
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                        }
                    })
                    .setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Storing dndCodes as DNDNP after sending means the next onBackPressed
                            // compares against the codes that were sent. finish() does not stop
                            // this method, so the write after it still runs.
                            sendSms("1909", smsCommand);
                            finish();
                            SharedPreferences.Editor iMsgEditor = prefs.edit();
                            iMsgEditor.putString("DNDNP", dndCodes);
                            iMsgEditor.commit();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        } else
            finish();
    }

    /**
     * Back, and the txtTest button, rebuild smsCommand and dndCodes from the checkboxes alone,
     * with none of the dndMode overrides. super is not called, so the activity closes only through
     * finish() here or in a dialog button.
     */
    @Override
    public void onBackPressed() {
        String storedCodes = "";
        smsCommand = "";
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(getBaseContext());
        boolean checkBoxValue = prefs.getBoolean("DND", false);
        if (checkBoxValue) {
            dndCodes = "2000";
            smsCommand = "START 0";
        } else
            dndCodes = "1000";
        checkBoxValue = prefs.getBoolean("Banking", false);
        int categoryAdded = 0;
        if (checkBoxValue) {
            smsCommand = "START 1";
            dndCodes = "1001#";
            categoryAdded = 1;
        }
        checkBoxValue = prefs.getBoolean("Real_Estates", false);
        if (checkBoxValue) {
            if (categoryAdded == 1) {
                smsCommand = smsCommand + ",2";
                dndCodes += "1002#";
            } else {
                smsCommand = "START 2";
                dndCodes = "1002#";
                categoryAdded = 1;
            }
        }
        checkBoxValue = prefs.getBoolean("Education", false);
        if (checkBoxValue) {
            if (categoryAdded == 1) {
                smsCommand = smsCommand + ",3";
                dndCodes += "1003#";
            } else {
                smsCommand = "START 3";
                dndCodes = "1003#";
                categoryAdded = 1;
            }
        }
        checkBoxValue = prefs.getBoolean("Health", false);
        if (checkBoxValue) {
            if (categoryAdded == 1) {
                smsCommand = smsCommand + ",4";
                dndCodes += "1004#";
            } else {
                dndCodes = "1004#";
                smsCommand = "START 4";
                categoryAdded = 1;
            }
        }
        checkBoxValue = prefs.getBoolean("Goods", false);
        if (checkBoxValue) {
            if (categoryAdded == 1) {
                smsCommand = smsCommand + ",5";
                dndCodes += "1005#";
            } else {
                smsCommand = "START 5";
                dndCodes = "1005#";
                categoryAdded = 1;
            }
        }
        checkBoxValue = prefs.getBoolean("Entertainment", false);
        if (checkBoxValue) {
            if (categoryAdded == 1) {
                smsCommand = smsCommand + ",6";
                dndCodes += "1006#";
            } else {
                smsCommand = "START 6";
                dndCodes = "1006#";
                categoryAdded = 1;
            }
        }
        checkBoxValue = prefs.getBoolean("Tourism", false);
        if (checkBoxValue) {
            if (categoryAdded == 1) {
                smsCommand = smsCommand + ",7";
                dndCodes += "1007#";
            } else {
                smsCommand = "START 7";
                dndCodes = "1007#";
                categoryAdded = 1;
            }
        }
        // With DND unchecked and no category checked, dndCodes is "1000", the same as the DNDNP
        // default, so that state finishes without a dialog while nothing is stored.
        storedCodes = prefs.getString("DNDNP", "1000");
        // compareToIgnoreCase returns 0 only for strings that are equal ignoring case. Example:
        // stored DNDNP "2000" with only Banking now checked gives "1001#", which differs and opens
        // the dialog.
        int compare01 = storedCodes.compareToIgnoreCase(dndCodes);
        if (compare01 != 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("You are changing your current DND Settings."
                    + "It will get reflected in next 7 Working Days , as per "
                    + "TRAI(India) Rules."
                    + "\nDo You want to Save Settings & Send SMS For registration?")
                    .setCancelable(false)
                    .setPositiveButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                        }
                    })
                    .setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            sendSms("1909", smsCommand);
                            finish();
                            SharedPreferences.Editor iMsgEditor = prefs.edit();
                            iMsgEditor.putString("DNDNP", dndCodes);
                            iMsgEditor.commit();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        } else
            finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // NPRegWizard is started before this activity's own setup, so it is launched on top of the
        // DND screen.
        startActivity(new Intent(NPDNDSetttings.this, NPRegWizard.class));
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.layout.npdnd);
        setContentView(R.layout.dndmobile2);
        // A forced mode is applied at once, which can show the confirmation dialog as soon as the
        // screen opens.
        if (dndMode == 1 || dndMode == 2)
            saveDndSettings();
        Button btnTest = (Button) findViewById(R.id.txtTest);
        // The txtTest button runs the same compare-and-confirm path as the back key.
        btnTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
