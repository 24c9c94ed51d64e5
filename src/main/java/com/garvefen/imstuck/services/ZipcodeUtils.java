/*
 * Resolves a zip code to city and state through a GET request that carries the zip code in the URL
 * path. The response is read as a JSON object with "city" and "state" keys. Neither callback is
 * null-checked, so callers must supply both.
 */
package com.garvefen.imstuck.services;

import android.net.Uri;

import com.garvefen.imstuck.utils.JsonUtils;
import com.garvefen.imstuck.utils.NetworkUtils;

import java.util.Map;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;

public class ZipcodeUtils {
	
	public static void lookupCityState(String zipcode, final OnSuccess onSuccess, final OnError onError) {
		// Uri.encode escapes the zip code so its characters cannot change the path.
		HttpUriRequest req = NetworkUtils.createHttpRequest("GET", "http://app-server.example/apps/zipcode/" + Uri.encode(zipcode), null); 
		JsonUtils.performRequest(req, new JsonUtils.OnSuccess() {
			@Override
			public void trigger(HttpRequest request, HttpResponse httpResponse, Object jsonResponse) {
				Map<String,String> json = (Map<String,String>)jsonResponse;
				// A missing key passes null for that value instead of raising an error.
				onSuccess.trigger(json.get("city"), json.get("state"));
			}
		}, new JsonUtils.OnError() {
			@Override
			public void trigger(HttpRequest request, Exception e) {
				onError.trigger(e);
			}
		});
	}
	
	public static interface OnSuccess {
		public void trigger(String city, String state);
	}
	public static interface OnError {
		public void trigger(Exception e);
	}
}
