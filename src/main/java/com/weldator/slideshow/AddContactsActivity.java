/*
 * Lets the user build a list of phone contacts to share one item with. The item's name and id come
 * from the launching intent. Contacts come back through onActivityResult with request code 1. Each
 * one is read into a ContactInfo, skipped if it duplicates one already listed, and shown through
 * ContactAdapter. Pressing share opens a confirmation dialog whose OK button is handled by
 * ShareConfirmListener.
 */
package com.weldator.slideshow;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.weldator.slideshow.Data.ContactInfo;

import java.util.ArrayList;

public class AddContactsActivity extends ListActivity implements
		View.OnClickListener {
    private ImageButton shareBtn;
    /**
     * Id of the item being shared, read from the "id" extra; it is kept for the share listeners.
     */
    String itemId;
    /**
     * Backing list for ContactAdapter, so every change must be followed by notifyDataSetChanged.
     */
    ArrayList<ContactInfo> contacts;
    private ListView contactList;
    private ContactAdapter adapter;
    Dialog confirmDialog = null;
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.add_contacts);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		
		Intent intent = getIntent();
		String name = intent.getStringExtra("name");
		itemId = intent.getStringExtra("id");
		
		TextView title = (TextView)findViewById(R.id.title);
		// The title wraps the item name in brackets; a missing "name" extra shows as "null".
		title.setText("分享 【" + name + "】");
		
	    findViewById(R.id.add_contacts_back_btn).setOnClickListener(this);
        shareBtn = (ImageButton)findViewById(R.id.share_btn);
        shareBtn.setOnClickListener(this);
        // Stays disabled until the first picked contact arrives in onActivityResult.
        shareBtn.setEnabled(false);
        
        contacts = new ArrayList<ContactInfo>();
        contactList = getListView();
        adapter = new ContactAdapter(this, contacts);
        contactList.setAdapter(adapter);
        contactList.setOnItemClickListener(new ContactItemClickListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
	    // Only successful results for request code 1 that carry data are handled; all others are
	    // ignored.
	    if(resultCode== RESULT_OK && data != null && requestCode == 1) {
	        Uri uri=data.getData();
	        if(uri!=null) {
	            Cursor cursor=managedQuery(uri, null, null, null, null); 
                // Only the first row of the returned contact is read.
                if (cursor.moveToNext()) { 
                    ContactInfo contactInfo = new ContactInfo();
                 // 取得联系人姓名 
                    int nameColumn = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME); 
                    contactInfo.name = cursor.getString(nameColumn);
                    int photoColumn = cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_THUMBNAIL_URI); 
                    contactInfo.photoUri = cursor.getString(photoColumn);
                    // 查询联系人手机号码 
                    String hasPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)); 
                    String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID)); 
                    // HAS_PHONE_NUMBER is stored as a string, so it is compared to "1" rather than
                    // to a number.
                    if (hasPhone.equalsIgnoreCase("1")) { 
                        Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID+ " = "+ id, null, null); 
                        // Each row overwrites phoneNumber, so a contact with several numbers keeps
                        // the last one returned. The email loop below works the same way.
                        while (phones.moveToNext()) { 
                            contactInfo.phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)); 
                        } 
                        phones.close(); 
                    }
                    //查询email地址
                    Cursor emails = getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = " + id, null, null);
                    while (emails.moveToNext()) { 
                        contactInfo.email = emails.getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA1));
                    }
                    emails.close();

                    // The button is enabled even when the contact turns out to be a duplicate,
                    // because the list already holds at least one entry.
                    shareBtn.setEnabled(true);
                    if(!containsContact(contactInfo)) {
                        contacts.add(contactInfo);
                    }
                    adapter.notifyDataSetChanged();
                }
	        }
	    }
	}
    
    /**
     * Linear scan that compares by isSameContact, not by reference, so a contact picked twice
     * appears only once.
     */
    private boolean containsContact(ContactInfo contactInfo) {
        if(contacts.size() > 0) {
            for(int i=0; i<contacts.size(); i++){
                ContactInfo temp = contacts.get(i);
                if(temp.isSameContact(contactInfo)) {
                    return true;
                }
            }
        }
        return false;
    }
	
	/**
	 * Returns without change when the list is null or the position is greater than its size;
	 * otherwise it removes that row and refreshes the adapter.
	 */
	public void removeContact(int position) {
        if(contacts == null || contacts.size() < position) {
            return;
        }
	    contacts.remove(position);
        adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_contacts_back_btn:
			finish();
			break;
		case R.id.share_btn:
		    // Guards the empty list, so the confirmation dialog only opens when there is at least
		    // one contact.
		    if(contacts == null || contacts.size() <= 0) {
		        return;
		    } else {
                showShareDialog();
		    }
			break;
		default:
			break;
		}

	}    
    
    /**
     * Builds a bottom-aligned confirmation dialog. Cancel or an outside touch dismisses it, and OK
     * is handed to ShareConfirmListener. The dialog is kept in confirmDialog so the listeners can
     * dismiss it.
     */
    private void showShareDialog() {
        confirmDialog = new Dialog(this, R.style.ImageDeleteDialogTheme);
        View view = View.inflate(this, R.layout.normal_dialog, null);
        TextView content = (TextView)view.findViewById(R.id.dialog_content);
        content.setText("确定分享给这些联系人？");
        view.findViewById(R.id.ok_btn).setOnClickListener(new ShareConfirmListener(this));
        view.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.setContentView(view);
        confirmDialog.setCanceledOnTouchOutside(true);
        Window window = confirmDialog.getWindow();   
        window.setGravity(Gravity.BOTTOM);   
        window.setWindowAnimations(R.style.DialogTheme); 
        confirmDialog.show();
    }
}
