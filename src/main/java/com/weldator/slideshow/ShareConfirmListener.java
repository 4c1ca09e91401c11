package com.weldator.slideshow;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.weldator.slideshow.Data.ContactInfo;

/**
 * OK of the share dialog: sends the album name and the store link by SMS to the picked numbers,
 * then closes the screen.
 */
public class ShareConfirmListener implements View.OnClickListener {

	private final AddContactsActivity activity;

	public ShareConfirmListener(AddContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.confirmDialog.dismiss();
		StringBuilder numbers = new StringBuilder();
		for (ContactInfo contact : activity.contacts) {
			if (contact.phoneNumber != null) {
				if (numbers.length() > 0) {
					numbers.append(';');
				}
				numbers.append(contact.phoneNumber);
			}
		}
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + numbers));
		intent.putExtra("sms_body", activity.getString(R.string.share_album_sms,
				activity.getIntent().getCharSequenceExtra("name"), "http://store.example/apps/slideshow"));
		activity.startActivity(intent);
		activity.finish();
	}
}
