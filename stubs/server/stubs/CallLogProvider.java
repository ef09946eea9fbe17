// Stand-in for the phone's call log (CallLog.AUTHORITY), which the call-log picker reads: it keeps the calls
// inserted into it and answers a query with the asked columns, in the order the query asks for
// ("<numeric column> ASC|DESC"). A test registers it with Robolectric.setupContentProvider.
package stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class CallLogProvider extends ContentProvider {
	private final List<ContentValues> calls = new ArrayList<ContentValues>();

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		List<ContentValues> rows = new ArrayList<ContentValues>(calls);
		if (order != null) {
			String[] by = order.trim().split("\\s+");
			Comparator<ContentValues> ascending = Comparator.comparing(v -> v.getAsLong(by[0]));
			rows.sort(by.length > 1 && by[1].equalsIgnoreCase("DESC") ? ascending.reversed() : ascending);
		}
		MatrixCursor cursor = new MatrixCursor(projection);
		for (ContentValues call : rows) {
			Object[] row = new Object[projection.length];
			for (int i = 0; i < projection.length; i++)
				row[i] = call.get(projection[i]);
			cursor.addRow(row);
		}
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		calls.add(new ContentValues(values));
		return ContentUris.withAppendedId(uri, calls.size());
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
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
