/*
 * Lets the user set, change or enter a secret code, stores it with an email address through
 * PrefsUtils, and sends the stored values to a remote endpoint. onCreate first starts NPRegWizard
 * and records the SIM line number, then picks one of three layouts from
 * NPRLPreferencesActivityActivity.pendingRequest and whether a SECRETCODE is already saved; the
 * isLocked flag it sets decides what the button handler does. A successful save starts
 * ServerSyncTask, which reads a value from the private file updatedb.dat on a background thread
 * and passes it to sendRecoveryData, which POSTs it with the email, code and alternate contact.
 * Any result returned from an activity started here finishes this activity.
 */
package com.zenrarex.indiaantivirus;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class NPRLRemoteLockingActivity extends Activity {

    /**
     * Target both of the form POST in sendRecoveryData and of the extra connection opened after an
     * HTTP 200 reply.
     */
    public static String antitheftUrl = "https://203.0.113.10/UserInfoMobile/Antitheft.aspx";

    EditText secretCodeField, confirmCodeField, oldSecretField, emailField;
    Button nextButton;
    TextView confirmLabel, oldSecretLabel, secretLabel, emailLabel;
    /**
     * True only in the unlock layout, where a code is already saved and the user just has to type
     * it; false in the set and change layouts.
     */
    boolean isLocked = false;
    /**
     * Loaded in onCreate with a null default; null means no code is saved, which selects the
     * first-setup layout.
     */
    String savedSecretCode = "";
    String alternateContact = "";
    String savedEmail = "";
    Context contextRef = this;

    /**
     * Does all its work in doInBackground and always returns null; with no onPostExecute, nothing
     * is reported back to the screen.
     */
    public class ServerSyncTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... sUrl) {

        	String emailId, secretCode, number;
        	// Reads the same keys the save handler writes (EMAIL_ID, SECRETCODE); missing values
        	// become empty strings, and ALETERNATE_CONTACT is not written in this activity.
        	emailId = PrefsUtils.getString(getApplicationContext(), "EMAIL_ID", "");
    		secretCode = PrefsUtils.getString(getApplicationContext(), "SECRETCODE", "");
    		number = PrefsUtils.getString(getApplicationContext(), "ALETERNATE_CONTACT", "");

            Log.i("1", emailId);
            Log.i("3", number);
            
            BufferedReader reader = null;
            String miskey = null;

            try {
                // openFileInput reads from the app's private storage; if the file does not exist,
                // the FileNotFoundException handler runs and nothing is sent.
                reader = new BufferedReader(new InputStreamReader(NPRLRemoteLockingActivity.this.openFileInput("updatedb.dat")));
                String mLine = null;
                int count;
                // Every line containing '#' is scanned, so miskey ends up as the first token of
                // the last such line, e.g. lines "a#b" then "c#d" give "c"; it stays null if no
                // line contains '#'.
                while ((mLine = reader.readLine()) != null) {
                    count = 0;
                    if (mLine.contains("#")) {
                        // the first '#'-separated token of the line is the miskey
                        StringTokenizer st = new StringTokenizer(mLine, "#");
                        while (st.hasMoreTokens()) {
                            String str = st.nextToken();

                            if (str.compareTo("") != 0) {
                                switch (count) {
                                    case 0:
                                        miskey = str;
                                        break;
                                }
                            }
                            // count grows with every token, so only a line's first token reaches
                            // case 0.
                            count++;
                        }
                    }

                }
                
                // Runs only after the whole file has been read; an IOException part-way through
                // skips the send.
                sendRecoveryData(miskey, emailId, secretCode, number);
                
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            return null;

        }
    }

    /**
     * Returns without doing anything when NetworkChecker reports no network. Otherwise it posts
     * the four values as a UTF-8 form body under the names miskey, recno, seccode and emailid; any
     * exception from the request is caught and ignored, so callers get no sign of failure. It is
     * called here only from ServerSyncTask's background thread.
     */
    public void sendRecoveryData(String miskey, String emailId, String secretCode, String number) {

        NetworkChecker netCheck = new NetworkChecker(NPRLRemoteLockingActivity.this);
        boolean isOnline = netCheck.isNetworkAvailable();
        if (isOnline) {
            try {
                HttpEntity responseEntity = null;
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost postRequest = new HttpPost(antitheftUrl);
               
                // Parameter order is fixed by insertion, so the body is always miskey, recno,
                // seccode, emailid.
                List<BasicNameValuePair> datamap = new ArrayList<BasicNameValuePair>(4);
                datamap.add(new BasicNameValuePair("miskey", miskey));
                datamap.add(new BasicNameValuePair("recno", number));
                datamap.add(new BasicNameValuePair("seccode", secretCode));
                datamap.add(new BasicNameValuePair("emailid", emailId));

                postRequest.setEntity(new UrlEncodedFormEntity(datamap, "UTF-8"));
                HttpResponse httpResponse = httpClient.execute(postRequest);
                responseEntity = httpResponse.getEntity();

                int status = httpResponse.getStatusLine().getStatusCode();
                // The body is read and logged only on HTTP 200; other status codes leave the
                // response unread.
                if (status == HttpURLConnection.HTTP_OK) {
                    String response = EntityUtils.toString(responseEntity);

                    Log.i("result", response);
                    
                    // After a 200 reply, a second plain connection to the same URL is opened with
                    // a 5-second connect timeout; nothing is sent or read on it.
                    URL url = new URL(antitheftUrl);

                    HttpURLConnection httpUrlConnection = (HttpURLConnection) url.openConnection();
                    httpUrlConnection.setConnectTimeout(5000);
                    httpUrlConnection.connect();
                }
            }  catch (Exception e) {

            }
        }
    }
    
    public boolean isValidEmail(String email) {
		boolean isValid = false;

		String expression = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
				+ "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
		CharSequence inputStr = email;

		Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(inputStr);
		if (matcher.matches()) {
			isValid = true;
		}
		return isValid;
	}
	
    /**
     * Returns the first account of type "com.google" in the order AccountManager lists them, or
     * null when there are none.
     */
    private static Account findGoogleAccount(AccountManager manager) {
        Account result = null;
        Account[] accounts = manager.getAccountsByType("com.google");
        int size = accounts.length;
        if (size > 0)
            result = accounts[0];
        return result;

    }
   
    /**
     * Returns null when no such account exists; every caller checks for null before validating the
     * name.
     */
    static String getGoogleAccountName(Context ctx) {
        String ret = null;
        AccountManager am = AccountManager.get(ctx);
        Account acct = findGoogleAccount(am);
        if (acct != null)
            ret = acct.name;
        return ret;
    }
    
    private void savePhoneNumber() {
        // With no SIM, shows an error whose Ok button closes this activity, and no number is
        // stored.
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (tm.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
            showErrorDialog("To activate AntiTheft,\nPlease insert your SIM in Primary slot.");
        } else {
            // getLine1Number can return null; prefixing "" turns that into the text "null", which
            // the next test catches, so an unknown number is stored as ten zeros.
            String number = "" + tm.getLine1Number();

            if (number.equalsIgnoreCase("null") || number == null || number.equals("")) {
                number = "0000000000";
            }
            PrefsUtils.saveString(getApplicationContext(), "PHONE_NUMBER", "" + number.trim());

        }
    }
    
    /**
     * Ok finishes the activity, so this is used only when the screen cannot carry on.
     */
    void showErrorDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Safekeep Tracker");
        builder.setIcon(R.drawable.unsuccess);
        builder.setMessage("" + message);

        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        builder.show();
    }
    
    /**
     * Returns true without adding any items, so the options menu stays empty.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// Runs before super.onCreate and before the layout is set, so NPRegWizard opens above this
    	// screen each time it is created.
    	startActivity(new Intent(NPRLRemoteLockingActivity.this, NPRegWizard.class));

        super.onCreate(savedInstanceState);
        setContentView(R.layout.nprl_main);
       
        // Runs before the views are looked up; with no SIM, the error dialog appears over this
        // layout and Ok closes it.
        savePhoneNumber();
        
        oldSecretField = (EditText) findViewById(R.id.editText_pswOld);
        secretCodeField = (EditText) findViewById(R.id.editText_psw);
        confirmCodeField = (EditText) findViewById(R.id.editText_Cnfrm);
        nextButton = (Button) findViewById(R.id.button_next);
        confirmLabel = (TextView) findViewById(R.id.textView_Cnfrm);
        oldSecretLabel = (TextView) findViewById(R.id.textView_pswOld);
        secretLabel = (TextView) findViewById(R.id.textView_psw);
        emailField = (EditText) findViewById(R.id.edtEmail);
        emailLabel = (TextView) findViewById(R.id.textView_email);

        // A null default here, unlike the "" default in the click handler, is what lets the
        // branches below tell "no code saved" apart from a saved code.
        savedSecretCode = PrefsUtils.getString(getApplicationContext(), "SECRETCODE", null);
        savedEmail = PrefsUtils.getString(getApplicationContext(), "EMAIL_ID", null);
        alternateContact = PrefsUtils.getString(getApplicationContext(), "ALETERNATE_CONTACT", null);
        
        // Pre-fills the email field from the first Google account only when its name passes
        // isValidEmail.
        String emailId = getGoogleAccountName(NPRLRemoteLockingActivity.this);

        if (emailId != null && isValidEmail(emailId)) {
            emailField.setText("" + emailId);
        }

        // Three layouts: pendingRequest 1 shows the confirm and email fields for setting or
        // changing a code; a saved code with no pending request shows only the code field as an
        // unlock prompt; no saved code shows the first-setup layout. For example, a first launch
        // with no SECRETCODE and pendingRequest 0 takes the last branch, and the button reads
        // "Save".
        if (NPRLPreferencesActivityActivity.pendingRequest == 1) {
            confirmLabel.setEnabled(true);
            confirmLabel.setVisibility(View.VISIBLE);
            confirmCodeField.setEnabled(true);
            confirmCodeField.setVisibility(View.VISIBLE);

            emailLabel.setEnabled(true);
            emailLabel.setVisibility(View.VISIBLE);
            emailField.setVisibility(View.VISIBLE);

            oldSecretLabel.setVisibility(View.GONE);
            oldSecretField.setVisibility(View.GONE);

            isLocked = false;
            nextButton.setText("Save");
        } else if (savedSecretCode != null) {
            confirmLabel.setEnabled(false);
            confirmLabel.setVisibility(View.INVISIBLE);
            confirmCodeField.setEnabled(false);
            confirmCodeField.setVisibility(View.INVISIBLE);
            oldSecretLabel.setVisibility(View.GONE);
            oldSecretField.setVisibility(View.GONE);

            emailLabel.setEnabled(false);
            emailLabel.setVisibility(View.INVISIBLE);
            emailField.setVisibility(View.GONE);

            isLocked = true;
            nextButton.setText("Next");
        } else {
            confirmLabel.setEnabled(true);
            confirmLabel.setVisibility(View.VISIBLE);
            confirmCodeField.setEnabled(true);
            confirmCodeField.setVisibility(View.VISIBLE);
            oldSecretLabel.setVisibility(View.GONE);
            oldSecretField.setVisibility(View.GONE);

            emailLabel.setEnabled(true);
            emailLabel.setVisibility(View.VISIBLE);
            emailField.setVisibility(View.VISIBLE);

            isLocked = false;
            nextButton.setText("Save");

        }

        // Change-code case: the old-code field hidden by the first branch is shown again, and the
        // first field is relabelled as the new code.
        if (NPRLPreferencesActivityActivity.pendingRequest == 1 && savedSecretCode != null) {

            oldSecretLabel.setVisibility(View.VISIBLE);
            oldSecretField.setVisibility(View.VISIBLE);
            secretLabel.setText("New Secret Code");

        }
        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String secretCode = secretCodeField.getText().toString();
                // Read again with a "" default, so this outer test splits first save from code
                // change based on the stored value at click time.
                String oldSecretCode = PrefsUtils.getString(getApplicationContext(), "SECRETCODE", "");

                if (oldSecretCode.equals("")) {
                    // isShown() is true only when the field and all its parents are visible, which
                    // holds in the set and change layouts but not in the unlock layout, where the
                    // field is INVISIBLE.
                    if (!isLocked && confirmCodeField.isShown()) {
                        String confirmSecretCode = confirmCodeField.getText().toString();

                        // A valid Google account name replaces whatever the user typed in the
                        // email field before it is read.
                        String emailId = getGoogleAccountName(NPRLRemoteLockingActivity.this);

                        if (emailId != null && isValidEmail(emailId)) {
                            emailField.setText("" + emailId);
                        }

                        String emailCfrm = emailField.getText().toString();

                        // Only a minimum of 4 characters is tested here; "123" fails, and all four
                        // fields are cleared.
                        if (secretCode.length() >= 4) {
                            // Saving needs a matching confirmation and a non-empty email;
                            // otherwise the branches below choose the message in this order: empty
                            // code, empty confirmation, empty email, then mismatch, and every
                            // failure clears all four fields.
                            if (secretCode.equals(confirmSecretCode) && !emailCfrm.equals("")) {
                                
                                if (isValidEmail(emailCfrm)) {
                                	// Stores the confirmation value, which equals secretCode at
                                	// this point, trimmed of surrounding spaces.
                                	PrefsUtils.saveString(getApplicationContext(), "SECRETCODE", confirmSecretCode.trim());
                                	PrefsUtils.saveString(getApplicationContext(), "EMAIL_ID", emailCfrm.trim());

                                    Toast.makeText(getApplicationContext(), "Your Secret Code saved successfully",
                                            Toast.LENGTH_SHORT).show();

                                    // Started after both values are written, so the background
                                    // read picks up the code and email just saved.
                                    new NPRLRemoteLockingActivity.ServerSyncTask().execute();

                                    // When opened from the password preference, goes back to
                                    // settings and clears the flag; on first setup it continues to
                                    // NPRLAlternateContact. Either result then finishes this
                                    // activity through onActivityResult.
                                    if (NPRLPreferencesActivityActivity.pendingRequest == 1) {
                                        Intent intent = new Intent(getApplicationContext(), NPRLPreferencesActivityActivity.class);
                                        startActivityForResult(intent, 10);
                                        NPRLPreferencesActivityActivity.pendingRequest = 0;
                                    } else {
                                        Intent intent = new Intent(getApplicationContext(), NPRLAlternateContact.class);
                                        startActivityForResult(intent, 20);
                                    }
                                } else {
                                    Toast.makeText(getApplicationContext(), "Invalid Email ID", Toast.LENGTH_SHORT).show();
                                }

                            } else if (secretCode.equals("")) {
                                Toast.makeText(getApplicationContext(), "Please enter secret code", Toast.LENGTH_SHORT).show();
                                secretCodeField.setText("");
                                confirmCodeField.setText("");
                                oldSecretField.setText("");
                                emailField.setText("");
                            } else if (confirmSecretCode.equals("")) {
                                Toast.makeText(getApplicationContext(), "Please enter confirm secret code",
                                        Toast.LENGTH_SHORT).show();
                                confirmCodeField.setText("");
                                secretCodeField.setText("");
                                oldSecretField.setText("");
                                emailField.setText("");
                            } else if (emailCfrm.equals("")) {
                                Toast.makeText(getApplicationContext(), "Please enter Email ID", Toast.LENGTH_SHORT).show();
                                confirmCodeField.setText("");
                                secretCodeField.setText("");
                                oldSecretField.setText("");
                                emailField.setText("");
                            } else {
                                Toast.makeText(getApplicationContext(), "Secret code not match", Toast.LENGTH_SHORT).show();
                                confirmCodeField.setText("");
                                secretCodeField.setText("");
                                oldSecretField.setText("");
                                emailField.setText("");
                            }
                        } else {
                            Toast.makeText(getApplicationContext(),
                                    "Invalid!! Secret Code length should be 4-10 characters", Toast.LENGTH_SHORT).show();
                            secretCodeField.setText("");
                            confirmCodeField.setText("");
                            oldSecretField.setText("");
                            emailField.setText("");
                        }
                    } else if (isLocked && secretCode.equals(savedSecretCode)) {
                        // Unlock path: the typed code must equal the code loaded in onCreate
                        // exactly; this opens the settings screen with request code 30.
                        Intent intent = new Intent(getApplicationContext(), NPRLPreferencesActivityActivity.class);
                        startActivityForResult(intent, 30);
                    } else {
                        Toast.makeText(getApplicationContext(), "Invalid Secret Code", Toast.LENGTH_SHORT).show();
                        secretCodeField.setText("");
                        confirmCodeField.setText("");
                        oldSecretField.setText("");
                        emailField.setText("");
                    }
                } else {

                    // Change mode with a stored code: the old-code field must match the stored
                    // code ignoring case (stored "abcd" accepts "ABCD"), and then the same length,
                    // match and email rules apply as for a first save.
                    if (!isLocked && confirmCodeField.isShown()) {
                        String confirmSecretCode = confirmCodeField.getText().toString();
                        String oldSecret = oldSecretField.getText().toString();
                        String emailId = getGoogleAccountName(NPRLRemoteLockingActivity.this);

                        if (emailId != null && isValidEmail(emailId)) {
                            emailField.setText("" + emailId);
                        }
                        String emailCfrm = emailField.getText().toString();
                        if (oldSecretCode.equalsIgnoreCase(oldSecret)) {
                            String secret = confirmCodeField.getText().toString();
                            if (secretCode.length() >= 4) {

                                // Unlike the first-save branch, an empty email is reported here
                                // before an empty confirmation.
                                if (secretCode.equals(secret) && !emailCfrm.equals("")) {
                                    if (isValidEmail(emailCfrm)) {
                                        PrefsUtils.saveString(getApplicationContext(), "SECRETCODE", confirmSecretCode.trim());
                                    	PrefsUtils.saveString(getApplicationContext(), "EMAIL_ID", emailCfrm.trim());

                                        Toast.makeText(getApplicationContext(), "Your Secret Code saved successfully",
                                                Toast.LENGTH_SHORT).show();

                                        new NPRLRemoteLockingActivity.ServerSyncTask().execute();

                                        if (NPRLPreferencesActivityActivity.pendingRequest == 1) {
                                            Intent intent = new Intent(getApplicationContext(), NPRLPreferencesActivityActivity.class);
                                            startActivityForResult(intent, 10);
                                            NPRLPreferencesActivityActivity.pendingRequest = 0;
                                        } else {
                                            Intent intent = new Intent(getApplicationContext(), NPRLAlternateContact.class);
                                            startActivityForResult(intent, 20);
                                        }
                                    } else {
                                        Toast.makeText(getApplicationContext(), "Invalid Email ID", Toast.LENGTH_SHORT).show();
                                    }

                                } else if (secretCode.equals("")) {
                                    Toast.makeText(getApplicationContext(), "Please enter secret code", Toast.LENGTH_SHORT).show();
                                    secretCodeField.setText("");
                                    confirmCodeField.setText("");
                                    oldSecretField.setText("");
                                    emailField.setText("");
                                } else if (emailCfrm.equals("")) {
                                    Toast.makeText(getApplicationContext(), "Please enter Email ID", Toast.LENGTH_SHORT).show();
                                    confirmCodeField.setText("");
                                    secretCodeField.setText("");
                                    oldSecretField.setText("");
                                    emailField.setText("");
                                } else if (confirmSecretCode.equals("")) {
                                    Toast.makeText(getApplicationContext(), "Please enter confirm secret code",
                                            Toast.LENGTH_SHORT).show();
                                    secretCodeField.setText("");
                                    confirmCodeField.setText("");
                                    oldSecretField.setText("");
                                    emailField.setText("");
                                } else {
                                    Toast.makeText(getApplicationContext(), "Secret code not match", Toast.LENGTH_SHORT).show();
                                    secretCodeField.setText("");
                                    confirmCodeField.setText("");
                                    oldSecretField.setText("");
                                    emailField.setText("");
                                }
                            } else {
                                Toast.makeText(getApplicationContext(),
                                        "Invalid Secret Code length should be 4-10 characters", Toast.LENGTH_SHORT).show();
                                secretCodeField.setText("");
                                confirmCodeField.setText("");
                                oldSecretField.setText("");
                                emailField.setText("");
                            }

                        } else {
                            // A wrong old code clears all four fields and saves nothing.
                            Toast.makeText(getApplicationContext(), "Incorrect Old Secret Code", Toast.LENGTH_SHORT).show();
                            secretCodeField.setText("");
                            confirmCodeField.setText("");
                            emailField.setText("");
                            oldSecretField.setText("");
                        }
                    } else if (isLocked && secretCode.equals(savedSecretCode)) {
                        // Same unlock path as in the first-save branch: an exact, case-sensitive
                        // match with the code loaded in onCreate opens settings with request code
                        // 30.
                        Intent intent = new Intent(getApplicationContext(), NPRLPreferencesActivityActivity.class);
                        startActivityForResult(intent, 30);
                    } else {
                        Toast.makeText(getApplicationContext(), "Invalid Secret Code", Toast.LENGTH_SHORT).show();
                        secretCodeField.setText("");
                        confirmCodeField.setText("");
                        oldSecretField.setText("");
                        emailField.setText("");
                    }
                }

            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        finish();
    }
    
    @Override
    public void onBackPressed() {
        // In the change layout with a saved code, back returns to settings and clears
        // pendingRequest; in the first-setup and unlock layouts, back simply finishes.
        if (confirmCodeField.getVisibility() == View.VISIBLE && savedSecretCode != null) {
            Intent intent = new Intent(getApplicationContext(), NPRLPreferencesActivityActivity.class);
            startActivityForResult(intent, 10);
            NPRLPreferencesActivityActivity.pendingRequest = 0;
        } else {
            finish();
        }
    }
    
}
