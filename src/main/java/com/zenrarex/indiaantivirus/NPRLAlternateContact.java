/*
 * Lets the user type an alternate contact number or pick one from the phone's contacts, and saves
 * it through PrefsUtils under "ALETERNATE_CONTACT". The contact button starts ACTION_PICK.
 * onActivityResult then looks up every phone number of the chosen contact, offers a dialog when
 * there are several, and otherwise fills the field directly. Saving or pressing back returns to
 * NPRLPreferencesActivityActivity.
 */
package com.zenrarex.indiaantivirus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class NPRLAlternateContact extends Activity{

    Button contactButton,saveButton;
    EditText phoneField;
    Context appContext = this;
    String savedContact="";
    /**
     * Request code for the contact pick. onActivityResult handles only results with this code and
     * RESULT_OK.
     */
    int pickContactRequest = 0;


    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ( requestCode == pickContactRequest && resultCode == RESULT_OK){
            Cursor cursor = null;
            List<String> items = new ArrayList<String>();
            String number = "";
            try {
                // A cancelled pick returns no result here, so the number already in the field stays.
                Uri uri = data.getData();
                // The picked contact's URI ends in its id, which becomes the CONTACT_ID filter for
                // the phone-number query.
                String id = uri.getLastPathSegment();

                // query phone numbers for selected contact
                cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[]{id}, null);

                int numberIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                // if contact has multiple phone numbers it will return more than one here
                if (cursor.moveToFirst()) {
                    // Collects every number in row order, and number keeps the last one read.
                    while (cursor.isAfterLast() == false) {
                        number = cursor.getString(numberIdx);
                        items.add(number);
                        cursor.moveToNext();
                    }

                }

            } catch (Exception e) {
                // a failed lookup falls through with whatever numbers were read
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                // show a dialog here with the items array as options;
                final CharSequence[] listOfNumbers = items.toArray(new String[items.size()]);

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Choose a number");
                // Used when at most one number was found. With no rows, or a failure before the
                // first row is read (for example a result with no URI), it is "" and the field
                // gets cleared.
                final String finalNumber = number;
                builder.setItems(listOfNumbers, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String selectedNumber = listOfNumbers[which].toString();
                        // Only dashes are removed, so "12-34" becomes "1234" while spaces and
                        // other characters stay.
                        selectedNumber = selectedNumber.replace("-", "");
                        phoneField.setText(selectedNumber);
                    }
                });

                AlertDialog alert = builder.create();

                if (items.size() > 1) {
                    // show the dialog only if we have multiple numbers to pick from
                    alert.show();
                } else {
                    String selectedNumber = finalNumber;
                    selectedNumber = selectedNumber.replace("-", "");
                    phoneField.setText(selectedNumber);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes this activity, and the preferences screen is then
        // started so that back leads there.
        super.onBackPressed();
        finish();
        Intent intent = new Intent(getApplicationContext(), NPRLPreferencesActivityActivity.class);
        startActivity(intent);
    }


    protected  void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nprl_alternate_activity);
        phoneField = (EditText)findViewById(R.id.editText_contactNo);
        String savedPhoneNum = PrefsUtils.getString(getApplicationContext(),"ALETERNATE_CONTACT", "");
        phoneField.setText(""+savedPhoneNum);
        saveButton = (Button)findViewById(R.id.btn_Save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only a length of at least 10 characters is checked, and every typed character
                // counts, including dashes or spaces.
                if(phoneField.length()>=10){
                    savedContact = phoneField.getText().toString();
                    PrefsUtils.saveString(getApplicationContext(),"ALETERNATE_CONTACT", savedContact);
                    Toast.makeText(getApplicationContext(),"Contact number saved successfully",Toast.LENGTH_SHORT).show();
                    // After saving, the screen closes and opens NPRLPreferencesActivityActivity,
                    // the same route as back.
                    finish();
                    Intent intent = new Intent(getApplicationContext(), NPRLPreferencesActivityActivity.class);
                    startActivity(intent);
                }else {
                    Toast.makeText(getApplicationContext(),"Invalid !Contact number should be 10-15 digits",Toast.LENGTH_SHORT).show();
                }
            }
        });
        contactButton = (Button)findViewById(R.id.btn_contact);
        contactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked contact's URI comes back in onActivityResult with request code
                // pickContactRequest.
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType(ContactsContract.Contacts.CONTENT_TYPE); // pick from the contact list
                startActivityForResult(intent, pickContactRequest);
            }
        });
    }
}
