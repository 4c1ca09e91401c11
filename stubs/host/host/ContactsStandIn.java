/*
 * Stand-in for the device's contacts provider (authority "com.android.contacts"), registered with
 * Robolectric for the starts and tests. It keeps contacts with a name, a number and an email and
 * answers the picked-contact query, and the Phone and Email queries with their CONTACT_ID selection.
 * Plain cursors, no SQLite: the tests also run where Robolectric has no native SQLite.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContactsStandIn extends ContentProvider {

	private static final Pattern CONTACT_ID = Pattern.compile(Phone.CONTACT_ID + "\\s*=\\s*(\\d+)");

	private static ContactsStandIn current;

	/** Each contact: id, name, number, email. */
	private final List<String[]> contacts = new ArrayList<String[]>();

	/** Registers a new, empty contacts provider. */
	public static void install() {
		current = Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY);
	}

	/** Adds a contact (number and email may be null) and returns its contact URI. */
	public static Uri addContact(String name, String number, String email) {
		int id = current.contacts.size() + 1;
		current.contacts.add(new String[] { String.valueOf(id), name, number, email });
		return ContentUris.withAppendedId(Contacts.CONTENT_URI, id);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		if (uri.getPathSegments().get(0).equals("contacts")) {
			MatrixCursor cursor = new MatrixCursor(new String[] { Contacts._ID, Contacts.DISPLAY_NAME,
					Contacts.PHOTO_THUMBNAIL_URI, Contacts.HAS_PHONE_NUMBER });
			for (String[] c : contacts) {
				if (c[0].equals(uri.getLastPathSegment())) {
					cursor.addRow(new Object[] { c[0], c[1], null, c[2] != null ? "1" : "0" });
				}
			}
			return cursor;
		}
		int column;
		if (uri.equals(Phone.CONTENT_URI)) {
			column = 2;
		} else if (uri.equals(Email.CONTENT_URI)) {
			column = 3;
		} else {
			return null;
		}
		Matcher m = CONTACT_ID.matcher(selection == null ? "" : selection);
		String id = m.find() ? m.group(1) : null;
		MatrixCursor cursor = new MatrixCursor(new String[] { Phone.CONTACT_ID, Phone.DATA1 });
		for (String[] c : contacts) {
			if (c[column] != null && (id == null || c[0].equals(id))) {
				cursor.addRow(new Object[] { c[0], c[column] });
			}
		}
		return cursor;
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
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
