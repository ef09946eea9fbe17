// Stand-in for the phone's contacts provider (ContactsContract.AUTHORITY), which the contacts backup reads:
// a query gives one row a phone number, each naming its contact by lookup key, and the contact's vCard
// (CONTENT_VCARD_URI/<lookup key>) opens as a file. A test registers it with Robolectric.setupContentProvider
// and fills rows and vcards.
package stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactsProvider extends ContentProvider {
	public final List<String> rows = new ArrayList<String>();
	public final Map<String, String> vcards = new HashMap<String, String>();

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
		MatrixCursor cursor = new MatrixCursor(new String[] { ContactsContract.Contacts.LOOKUP_KEY });
		for (String key : rows)
			cursor.addRow(new Object[] { key });
		return cursor;
	}

	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
		try {
			File file = File.createTempFile("vcard", ".vcf");
			Files.writeString(file.toPath(), vcards.get(uri.getLastPathSegment()));
			return new AssetFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY),
					0, file.length());
		} catch (IOException e) {
			throw new FileNotFoundException(e.getMessage());
		}
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
