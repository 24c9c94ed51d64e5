/*
 * Stores the user's contact details in the "UserInfo" preferences, one string per Field, keyed by
 * the constant's name. setContext must run before reading or writing, and an unset field reads
 * back as empty.
 */
package com.garvefen.imstuck.models;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;

public class UserInfo {
	private static final UserInfo INSTANCE = new UserInfo();
	private UserInfo() {}
	public static UserInfo getInstance() { return INSTANCE; }
	
	private SharedPreferences datastore = null;
	public void setContext(Context ctxt) {
		datastore = ctxt.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
	}
	
	public enum Field {
		SALUTATION, FIRST_NAME, LAST_NAME, ADDRESS, CITY, STATE, ZIP_CODE, PHONE_NUMBER, EMAIL_ADDRESS;
	}
	
	public String getInfo(Field f) {
		// Keyed by the enum name, so renaming a constant orphans its stored value.
		return datastore.getString(f.toString(), "");
	}
	public void setInfo(Field f, String value) {
		SharedPreferences.Editor editor = datastore.edit();
		editor.putString(f.toString(), value);
		editor.commit();
	}
	
	public boolean isComplete() {
		// CITY and STATE are left out of this check, so a profile counts as complete without them.
		for(Field f: Arrays.asList(Field.SALUTATION, Field.FIRST_NAME, Field.LAST_NAME, Field.ADDRESS, Field.ZIP_CODE, Field.PHONE_NUMBER, Field.EMAIL_ADDRESS)) {
			final String value = getInfo(f);
			// An empty value fails the check the same as a missing one, since getInfo returns the
			// default for unset fields.
			if (value == null || value.length() == 0) return false;
		}
		return true;
	}
}
