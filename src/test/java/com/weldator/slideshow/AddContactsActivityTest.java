/*
 * Drives AddContactsActivity, opened with an album name and id, against a contacts provider
 * installed before each test. pick taps the last row to start the contact picker and answers it
 * with a contact URI. The tests check that a contact URI picked again is not listed twice, while
 * another contact with the same name is. Tapping a contact row removes it, and confirming the
 * share sends one SMS to every listed number and finishes the activity.
 */
package com.weldator.slideshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.ListView;
import android.widget.TextView;

import host.ContactsStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AddContactsActivityTest {

	private AddContactsActivity activity;
	private ListView list;

	@Before
	public void setUp() {
		// The provider is installed before the activity is built, so the contacts each test adds
		// are found when picked.
		ContactsStandIn.install();
		Intent intent = new Intent().putExtra("name", "Trip").putExtra("id", "Camera");
		activity = Robolectric.buildActivity(AddContactsActivity.class, intent).setup().get();
		list = activity.getListView();
	}

	/** Taps the "add contact" row and answers the contact picker with the given contact. */
	private void pick(Uri contact) {
		// The add-contact row sits last, as row(3) in the first test shows, so its position is
		// count - 1.
		list.performItemClick(null, list.getCount() - 1, 0);
		IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
		// Cleared so that later getNextStartedActivity calls see only what the activity starts
		// after the pick.
		shadowOf(activity).clearNextStartedActivities();
		assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
		assertEquals(ContactsContract.Contacts.CONTENT_URI, picker.intent.getData());
		assertEquals(1, picker.requestCode);
		// The result is delivered for the picker's intent with request code 1 and the contact URI
		// as data.
		shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(contact));
	}

	private String row(int position) {
		// Builds the row's view straight from the adapter, so the text can be read without a
		// laid-out list.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.contact_name)).getText().toString();
	}

	@Test
	public void pickedContactsAreListedOnceAndConfirmSendsOneSms() {
		Uri ann = ContactsStandIn.addContact("Ann", "111", "ann@mail.example");
		pick(ann);
		pick(ContactsStandIn.addContact("Bob", "222", null));
		pick(ann);
		// A different contact with the same name is listed again, while the first contact picked a
		// second time added no row.
		pick(ContactsStandIn.addContact("Ann", "333", null));
		assertEquals(4, list.getCount());
		assertEquals("Ann", row(0));
		assertEquals("Bob", row(1));
		assertEquals("Ann", row(2));
		assertEquals(activity.getString(R.string.add_contact), row(3));

		activity.findViewById(R.id.share_btn).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.ok_btn).performClick();
		assertFalse(confirm.isShowing());
		Intent sms = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The numbers of the three listed contacts, in list order and joined with semicolons; the
		// email takes no part.
		assertEquals("smsto:111;222;333", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").contains("Trip"));
		assertTrue(sms.getStringExtra("sms_body").contains("http://store.example/apps/slideshow"));
		// The share starts exactly one activity.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void tappingARowRemovesItAndShareWithNoneDoesNothing() {
		pick(ContactsStandIn.addContact("Ann", "111", null));
		// Tapping the contact row removes it, leaves only the add-contact row and starts nothing.
		list.performItemClick(null, 0, 0);
		assertEquals(1, list.getCount());
		assertNull(shadowOf(activity).getNextStartedActivity());
		activity.findViewById(R.id.share_btn).performClick();
		// With no contacts, share opens no dialog and the activity stays open.
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(activity.isFinishing());
	}
}
