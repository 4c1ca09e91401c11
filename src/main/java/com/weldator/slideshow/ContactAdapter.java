/*
 * Lists the picked contacts and then one extra "add contact" row, so the count is one more than
 * the list size and the last position has no item. getView fills a contact row with name, number
 * and photo, or fills the last row with the add label, no number and no photo.
 */
package com.weldator.slideshow;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldator.slideshow.Data.ContactInfo;

import java.util.ArrayList;

/**
 * One row for each picked contact, then the "add contact" row.
 */
public class ContactAdapter extends BaseAdapter {

	private final Activity activity;
	private final ArrayList<ContactInfo> contacts;

	public ContactAdapter(Activity activity, ArrayList<ContactInfo> contacts) {
		this.activity = activity;
		this.contacts = contacts;
	}

	@Override
	public int getCount() {
		// Example: 3 contacts give 4 rows, with the add row at position 3, the position
		// ContactItemClickListener treats as "add".
		return contacts.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// The add row has no contact behind it.
		return position < contacts.size() ? contacts.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = activity.getLayoutInflater().inflate(R.layout.contact_item, parent, false);
		}
		ImageView photo = (ImageView) view.findViewById(R.id.contact_photo);
		TextView name = (TextView) view.findViewById(R.id.contact_name);
		TextView number = (TextView) view.findViewById(R.id.contact_number);
		if (position < contacts.size()) {
			ContactInfo contact = contacts.get(position);
			name.setText(contact.name);
			number.setText(contact.phoneNumber);
			// A recycled add row had its number hidden, so it is shown again here.
			number.setVisibility(View.VISIBLE);
			// A contact without a photo URI passes null, which clears the previous image.
			photo.setImageURI(contact.photoUri == null ? null : Uri.parse(contact.photoUri));
		} else {
			name.setText(R.string.add_contact);
			number.setVisibility(View.GONE);
			photo.setImageDrawable(null);
		}
		return view;
	}
}
