package com.weldator.slideshow;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;

/**
 * The "add contact" row opens the contact picker (request code 1); a contact row removes that
 * contact.
 */
public class ContactItemClickListener implements AdapterView.OnItemClickListener {

	private final AddContactsActivity activity;

	public ContactItemClickListener(AddContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position == activity.contacts.size()) {
			Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
			activity.startActivityForResult(intent, 1);
		} else {
			activity.removeContact(position);
		}
	}
}
