/*
 * Loads the app's shared JSON configuration into a singleton. On first use it seeds the "config"
 * preferences with the bundled config.json asset, then requests the remote copy. On success it
 * keeps and stores that copy; on error it falls back to the last stored JSON. Either way onLoad
 * fires afterwards, and getConfig and the sponsor checks read the map this leaves behind.
 */
package com.garvefen.imstuck.models;

import android.content.Context;
import android.content.SharedPreferences;

import com.garvefen.imstuck.utils.JsonUtils;
import com.garvefen.imstuck.utils.NetworkUtils;
import com.garvefen.imstuck.utils.StreamUtils;

import java.util.Map;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;

public class ConfigFile {
	private static final ConfigFile INSTANCE = new ConfigFile();
	private ConfigFile() {}
	public static interface OnLoad {
		public void trigger(ConfigFile configFile);
	}
	public static ConfigFile getInstance() { return INSTANCE; }
	
	private SharedPreferences datastore = null;
	
	private Map config = null;
	public void load(final Context ctxt, final OnLoad onLoad) {
		// Assigned before the request because both callbacks read and write this store.
		datastore = ctxt.getSharedPreferences("config", Context.MODE_PRIVATE);
		
		// Seeds only when nothing is stored, so a remote copy saved on an earlier run is not
		// overwritten by the asset.
		if (!datastore.contains("json")) {
			try {
				SharedPreferences.Editor editor = datastore.edit();
				editor.putString("json", StreamUtils.asString(ctxt.getAssets().open("config.json")));
				editor.commit();
			} catch (Exception e) {
				// ignore. no default config.
			}
		}
		
		// the timestamp keeps caches from serving a stale config
		HttpUriRequest req = NetworkUtils.createHttpRequest("GET", "http://app-server.example/apps/imstuck/config2.0.json?unused" + System.currentTimeMillis(), null); 
		JsonUtils.performRequest(req, new JsonUtils.OnSuccess() {
			@Override
			public void trigger(HttpRequest request, HttpResponse httpResponse, Object jsonResponse) {
				config = (Map)jsonResponse;
				SharedPreferences.Editor editor = datastore.edit();
				editor.putString("json", JsonUtils.toString(jsonResponse));
				editor.commit();
				// Fires on both the success and error paths, so callers continue whether or not
				// the network worked.
				if (onLoad != null) onLoad.trigger(ConfigFile.this);
			}
		}, new JsonUtils.OnError() {
			@Override
			public void trigger(HttpRequest request, Exception e) {
				config = (Map)JsonUtils.fromJson(datastore.getString("json", ""));
				if (onLoad != null) onLoad.trigger(ConfigFile.this);
			}
		});
	}
	
	public Map<String,Object> getConfig() {
		return config;
	}
	
	/**
	 * Requires load to have set config first; a key present with a null value counts as absent.
	 */
	public boolean hasSponsor1() {
		return (config.get("sponsor1") != null);
	}
	
	public boolean hasSponsor2() {
		return (config.get("sponsor2") != null);
	}
	
}
