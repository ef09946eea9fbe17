/*
 * Stores phone numbers in one SQLite table of auto-numbered rows, turning rows into Contact
 * objects on read and matching deletes by phone number. onCreate builds the table the first time
 * the database is opened. Raising DATABASE_VERSION makes onUpgrade drop the table, and every
 * stored number with it, before recreating it empty.
 */
package com.zenrarex.indiaantivirus;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class ContactsDbHelper extends SQLiteOpenHelper {
	 
	  private static final int DATABASE_VERSION = 1;
	  private static final String DATABASE_NAME = "CALLcontactsManager";
	  private static final String TABLE_CONTACTS = "CALLcontacts";
	 
	  private static final String KEY_ID = "id";
	  private static final String KEY_PHONE = "phone_number";
	 
	  public ContactsDbHelper(Context context) {
	        super(context, DATABASE_NAME, null, DATABASE_VERSION);
	  }
	 
	  @Override
	  public void onCreate(SQLiteDatabase db) {
	        // INTEGER PRIMARY KEY makes id an alias of SQLite's rowid, so inserts that leave it
	        // out get the next number automatically.
	        String CREATE_CONTACTS_TABLE = "CREATE TABLE " + TABLE_CONTACTS + "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_PHONE
	                + " TEXT" + ")";
	        db.execSQL(CREATE_CONTACTS_TABLE);
	  }
	 
	  @Override
	  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACTS);
	        onCreate(db);
	  }
	 
	  public List<Contact> getContacts() {
	        List<Contact> contactList = new ArrayList<Contact>();
	        String selectQuery = "SELECT  * FROM " + TABLE_CONTACTS;
	        SQLiteDatabase db = this.getWritableDatabase();
	        Cursor cursor = db.rawQuery(selectQuery, null);
	 
	        // On an empty table moveToFirst is false, and an empty list is returned.
	        if (cursor.moveToFirst()) {
	            do {
	                Contact contact = new Contact();
	                // SELECT * returns columns in creation order, so index 0 is id and 1 is the
	                // phone number; the id is read as text and parsed back into an int.
	                contact.setId(Integer.parseInt(cursor.getString(0)));
	                contact.setPhoneNumber(cursor.getString(1));
	                contactList.add(contact);
	            } while (cursor.moveToNext());
	        }
	        cursor.close();
	 
	        return contactList;
	  }
	 
	  void insertContact(Contact contact) {
	        SQLiteDatabase db = this.getWritableDatabase();
	        ContentValues values = new ContentValues();
	        values.put(KEY_PHONE, contact.getPhoneNumber());
	        db.insert(TABLE_CONTACTS, null, values);
	        db.close();
	  }
	 
	  public void deleteContact(Contact contact) {
	        SQLiteDatabase db = this.getWritableDatabase();
	        // phone_number has no unique constraint, so every row holding that number is removed;
	        // a null number becomes the text "null" through String.valueOf.
	        db.delete(TABLE_CONTACTS, KEY_PHONE + " = ?", new String[] { String.valueOf(contact.getPhoneNumber()) });
	        db.close();
	  }

	 
	}
