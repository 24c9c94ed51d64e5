/*
 * Stores the whole list of reports as one JSON array in the "reports" preferences. Reads and
 * writes replace the full list, so adding a report means reading the list, changing it, and
 * writing it back. setContext must run first.
 */
package com.garvefen.imstuck.models;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class ReportHistory {
	private static final ReportHistory INSTANCE = new ReportHistory();
	public static ReportHistory getInstance() { return INSTANCE; }
	private ReportHistory() {}
	
	private SharedPreferences datastore = null;
	
	public void setContext(Context ctxt) {
		datastore = ctxt.getSharedPreferences("reports", Context.MODE_PRIVATE);
	}
	
	public List<Report> getReports() {
		Gson gson = new Gson();
		Type type = new TypeToken<List<Report>>(){}.getType();
		// The "[ ]" default makes a fresh install yield an empty list rather than null.
		return gson.fromJson(datastore.getString("reports", "[ ]"), type);
	}
	
	public void setReports(List<Report> reports) {
		Gson gson = new Gson();
		String json = gson.toJson(reports);
		SharedPreferences.Editor editor = datastore.edit();
		editor.putString("reports", json);
		editor.commit();
	}
}
