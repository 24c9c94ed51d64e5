/*
 * Keeps one in-progress Report in the "current_report" preferences as Gson JSON. setContext must
 * run before any other call.
 */
package com.garvefen.imstuck.models;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class CurrentReport {
	private static final CurrentReport INSTANCE = new CurrentReport();
	private CurrentReport() {}
	public static CurrentReport getInstance() { return INSTANCE; }
	
	private SharedPreferences datastore = null;
	public void setContext(Context ctxt) {
		datastore = ctxt.getSharedPreferences("current_report", Context.MODE_PRIVATE);
	}
	
	public Report getReport() {
		// A missing key means no current report, so callers get null rather than an empty Report.
		if (!datastore.contains("current_report")) return null;
		Gson gson = new Gson();
		Type type = new TypeToken<Report>(){}.getType();
		return gson.fromJson(datastore.getString("current_report", ""), type);
	}
	
	public void setReport(Report report) {
		SharedPreferences.Editor editor = datastore.edit();
		// Null removes the key instead of storing JSON, so getReport then reports absence.
		if (report == null) editor.remove("current_report");
		else {
			Gson gson = new Gson();
			editor.putString("current_report", gson.toJson(report));
		}
		editor.commit();
	}
}
