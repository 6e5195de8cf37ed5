/*
 * Starts the contacts app either to browse (open) or to pick one phone entry (pick), and turns the
 * picked entry into a number for the callback. A pick's result arrives in the fragment's
 * onActivityResult, which must pass its Intent on to handleResult. open and pick raise the active
 * flag; resume or setActive clears it.
 */
package com.lanrovan.wacwebview.util;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;

/**
 * Picks a phone number from the contacts app for the page (getContacts / getSelectContact URLs).
 */
public class ContactPicker {
    private final Activity activity;
    private String contactKey;
    private ContactCallback callback;
    /**
     * Raised whenever the contacts app is launched, and cleared by resume or setActive(false).
     */
    private boolean active;

    public interface ContactCallback {
        void onContactSelected(String number);
    }

    public ContactPicker(Activity activity) {
        this.activity = activity;
    }

    public void setContactKey(String contactKey) {
        this.contactKey = contactKey;
    }

    public void setCallback(ContactCallback callback) {
        this.callback = callback;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Opens the contacts app to look a contact up; nothing comes back.
     */
    public void open() {
        active = true;
        activity.startActivity(new Intent(Intent.ACTION_VIEW, ContactsContract.Contacts.CONTENT_URI));
    }

    /**
     * Picks a phone number; the result comes to the fragment's onActivityResult with requestCode.
     */
    public void pick(Fragment fragment, int requestCode) {
        active = true;
        fragment.startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI), requestCode);
    }

    /**
     * The number of the picked phone entry goes to the callback.
     */
    public void handleResult(Intent data) {
        // A cancelled pick brings null data or no URI, so the callback then gets a null number.
        Uri uri = data == null ? null : data.getData();
        String number = null;
        if (uri != null) {
            // Only the NUMBER column is requested, which is why the number is read from column 0.
            // Only the first row is used.
            Cursor cursor = activity.getContentResolver().query(uri,
                    new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    number = cursor.getString(0);
                }
                cursor.close();
            }
        }
        // With no callback set, the number is dropped.
        if (callback != null) {
            callback.onContactSelected(number);
        }
    }

    /**
     * Back from the contacts app that open() started.
     */
    public void resume() {
        active = false;
    }
}
