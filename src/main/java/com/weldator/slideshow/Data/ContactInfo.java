package com.weldator.slideshow.Data;

import android.text.TextUtils;

/**
 * A contact picked in AddContactsActivity.
 */
public class ContactInfo {

	public String name;
	public String photoUri;
	public String phoneNumber;
	public String email;

	/**
	 * The same person: same name and same phone number.
	 */
	public boolean isSameContact(ContactInfo other) {
		return other != null && TextUtils.equals(name, other.name)
				&& TextUtils.equals(phoneNumber, other.phoneNumber);
	}
}
