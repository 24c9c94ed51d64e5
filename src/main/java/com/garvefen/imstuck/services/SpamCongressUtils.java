/*
 * Builds and sends one form POST that delivers a report's message to the report's senators and
 * representative, signed with the user's stored contact details. It then maps the JSON answer onto
 * two simple callbacks. The recipient list and the message are assembled first, and the request
 * goes to JsonUtils.performRequest. That call's success or error callback is then translated into
 * this class's OnSuccess or OnError.
 */
package com.garvefen.imstuck.services;

import android.net.Uri;
import android.text.TextUtils;

import com.garvefen.imstuck.models.Legislator;
import com.garvefen.imstuck.models.Report;
import com.garvefen.imstuck.models.UserInfo;
import com.garvefen.imstuck.utils.JsonUtils;
import com.garvefen.imstuck.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;

public class SpamCongressUtils {

	/**
	 * Sends the report's message, on behalf of the user, to the legislators the report holds.
	 * Callbacks run on the UI thread; an answer holding an ERROR, or no JSON at all, reaches onError.
	 */
	public static void spamLegislator(Report report, Uri image, UserInfo user, final OnSuccess onSuccess, final OnError onError) {
		// Holds up to three ids in the fixed order senator 1, senator 2, representative, and a
		// missing legislator is skipped. With only both senators the joined field becomes
		// "id1,id2"; with none it is an empty string.
		List<String> recipients = new ArrayList<String>();
		for (Legislator leg : Arrays.asList(report.getSenator1(), report.getSenator2(), report.getRepresentative())) {
			if (leg != null) recipients.add(leg.getRecipientId());
		}
		String message = report.getMessage();
		// The picture itself is not uploaded. Its uri string is appended to the message after a
		// blank line.
		if (image != null) message = message + "\n\n" + image.toString();
		
		HttpUriRequest req = NetworkUtils.createHttpRequest("POST", "http://api.congressweb.com/base.cfc",
				NetworkUtils.createNameValuePairsList(
						"method", "customActionSend", "returnformat", "json",
						"username", "YOUR_USERNAME", "password", "YOUR_PASSWORD", "accountid", "YOUR_ACCOUNT_ID", "siteid", "YOUR_SITE_ID",
						"recipients", TextUtils.join(",", recipients),
						"salutation", user.getInfo(UserInfo.Field.SALUTATION),
						"firstname", user.getInfo(UserInfo.Field.FIRST_NAME),
						"lastname", user.getInfo(UserInfo.Field.LAST_NAME),
						"address", user.getInfo(UserInfo.Field.ADDRESS),
						"city", user.getInfo(UserInfo.Field.CITY),
						"StAbbr", user.getInfo(UserInfo.Field.STATE),
						"zipcode", user.getInfo(UserInfo.Field.ZIP_CODE),
						"phone", user.getInfo(UserInfo.Field.PHONE_NUMBER),
						"email", user.getInfo(UserInfo.Field.EMAIL_ADDRESS),
						"message", message));
		JsonUtils.performRequest(req, new JsonUtils.OnSuccess() {
			@Override
			public void trigger(HttpRequest request, HttpResponse httpResponse, Object jsonResponse) {
				// An HTTP answer alone is not success: the parsed body must be a JSON object whose
				// ERROR entry is absent or null. A list, a bare value or a null parse result fails
				// the instanceof check and goes to onError, with the body in the message.
				if (!(jsonResponse instanceof Map) || ((Map)jsonResponse).get("ERROR") != null) {
					onError.trigger(new RuntimeException("Send failed: " + jsonResponse));
				} else {
					onSuccess.trigger();
				}
			}
		}, new JsonUtils.OnError() {
			@Override
			public void trigger(HttpRequest request, Exception e) {
				// Transport or parse failures reach the caller's onError with the original
				// exception.
				onError.trigger(e);
			}
		});
	}
	
	/**
	 * Caller-facing callbacks that drop the request and response arguments the JsonUtils callbacks
	 * carry.
	 */
	public static interface OnSuccess {
		public void trigger();
	}
	public static interface OnError {
		public void trigger(Exception e);
	}
}
