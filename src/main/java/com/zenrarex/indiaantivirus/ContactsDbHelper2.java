/*
 * Keeps a list of phone numbers in a one-table SQLite database, using SQLiteOpenHelper to create
 * the table on first open and to drop and rebuild it on a version change. loadContacts reads every
 * row into Contact objects, saveContact inserts a number and deleteContact removes rows by number.
 * Row ids are assigned by SQLite, not by the caller.
 */
package com.zenrarex.indiaantivirus;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class ContactsDbHelper2 extends SQLiteOpenHelper {
	// Database Version
	private static final int DATABASE_VERSION = 1;

	// Database Name
	private static final String DATABASE_NAME = "SMScontactsManager";

	public ContactsDbHelper2(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	// Creating Tables
	@Override
	public void onCreate(SQLiteDatabase database) {
		// Because id is INTEGER PRIMARY KEY, SQLite fills it in when an insert leaves it out, as
		// saveContact does.
		String CREATE_CONTACTS_TABLE = "CREATE TABLE " + "SMScontacts" + "("
				+ "id" + " INTEGER PRIMARY KEY,"
				+ "phone_number" + " TEXT" + ")";
		database.execSQL(CREATE_CONTACTS_TABLE);
	}

	// Upgrading database
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS " + "SMScontacts");
		// Create tables again
		onCreate(db);
	}

	// Getting All Contacts
	public List<Contact> loadContacts() {
		List<Contact> contactList = new ArrayList<Contact>();
		// Select All Query
		String selectQuery = "SELECT  * FROM " + "SMScontacts";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				Contact contact = new Contact();
				// Column 0 is id and column 1 is phone_number, following the CREATE TABLE order;
				// the id comes back as a string and is parsed to an int.
				contact.setId(Integer.parseInt(cursor.getString(0)));
				contact.setPhoneNumber(cursor.getString(1));
				contactList.add(contact);
			} while (cursor.moveToNext());
		}
		// Only the cursor is closed here; the write methods below close the database after each
		// change.
		cursor.close();

		// return contact list
		return contactList;
	}

	// Adding new contact
	void saveContact(Contact contact) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("phone_number", contact.getPhoneNumber());

		// Only the number is stored, so any id set on the Contact is ignored, and a repeated
		// number adds a second row.
		db.insert("SMScontacts", null, values);
		db.close();
	}

	public void deleteContact(Contact contact) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Matches on phone number, not id, so every row holding that number is removed.
		db.delete("SMScontacts", "phone_number" + " = ?",
				new String[]{String.valueOf(contact.getPhoneNumber())});
		db.close();

	}
}
