/*
 * Finds the legislators for a postal address. lookupLegislators packs address, city, state and zip
 * into a map under fixed keys. An AsyncTask reads that map back off the main thread, sends a GET
 * to a remote recipients service and turns the returned RECIPIENTS array into Legislator objects.
 * onPostExecute then reports on the UI thread through a three-way result: a null map calls
 * onError, a map holding "legislators" passes that list to onSuccess, and any other map passes an
 * empty list to onSuccess.
 */
package com.garvefen.imstuck.services;

import android.os.AsyncTask;
import android.util.Log;

import com.garvefen.imstuck.models.Legislator;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class LegislatorUtils {

    /**
     * Takes the parameter map and returns the result map that onPostExecute decodes; a null result
     * signals failure.
     */
    private static class LegislatorRequestTask extends AsyncTask<Map<String,String>, Void, Map<String, Object>> {

        OnSuccess onSuccess;
        OnError onError;
        public LegislatorRequestTask(OnSuccess onSuccess, OnError onError) {
            this.onSuccess = onSuccess;
            this.onError = onError;
        }

        @Override
        protected Map<String, Object> doInBackground(Map<String, String>... params) {
            Map<String,String> input = params[0];
            Log.d("LegislatorUtil", "Getting legislators for " + input);

            // These keys must match the ones lookupLegislators puts into the map.
            String address = input.get("address");
            String zip = input.get("zip");
            String state = input.get("state");
            String city = input.get("city");
            Map<String, Object> returnMap = new HashMap<String, Object>();
            DefaultHttpClient httpClient = new DefaultHttpClient();
            try {
                // Each user value is URL-encoded as UTF-8 before it is joined into the query
                // string.
                HttpGet request = new HttpGet("http://api.congressweb.com/base.cfc?method=customActionRecipients&returnformat=json&parentid=" +
                        "&StAbbr=" + URLEncoder.encode(state,"utf-8") + "&username=YOUR_USERNAME&password=YOUR_PASSWORD&accountid=YOUR_ACCOUNT_ID&siteid=YOUR_SITE_ID" +
                        "&recipients=U-S,U-H&captcha=na&captchaEncryption=na&address=" + URLEncoder.encode(address,"utf-8") +
                        "&city=" + URLEncoder.encode(city,"utf-8") + "&zipcode=" + URLEncoder.encode(zip,"utf-8"));
                request.setHeader("Accept", "application/json");
                request.setHeader("Content-type", "application/json");
                HttpResponse response = httpClient.execute(request);
                HttpEntity responseEntity = response.getEntity();

                String responseStr = EntityUtils.toString(responseEntity,"UTF-8");
                Log.d("LegislatorUtil", "LEGISLATOR RESPONSE: " + responseStr);
                if (responseStr != null) {
                    JSONObject json = new JSONObject(responseStr);
                    String recipientsStr = json.optString("RECIPIENTS");
                    // optString returns RECIPIENTS as text, and JSONArray parses that text again
                    // into the array.
                    JSONArray js = new JSONArray(recipientsStr);
                    // With an empty array the service's ERROR text is only logged, and the map
                    // stays without "legislators", so callers receive an empty list.
                    if (js.length() != 0) {
                        ArrayList<Legislator> legs = new ArrayList<Legislator>();
                        for(int j=0; j < js.length(); j++) {
                            JSONObject recipient = js.getJSONObject(j);
                            String name = recipient.optString("DISPLAYNAME");
                            Legislator leg = new Legislator();
                            leg.setRecipientId(recipient.optString("RECIPIENTID"));
                            // Branch comes from the display name's prefix, compared
                            // case-insensitively in the US locale; any name not starting with
                            // "sen" is HOUSE.
                            leg.setBranch(name.toLowerCase(Locale.US).startsWith("sen") ? Legislator.Branch.SENATE : Legislator.Branch.HOUSE);
                            // display name is "<title> <name> (<details>)"
                            int s = name.indexOf(' ');
                            // Example: "Sen. First Last (D-XX)" gives s = 4 and e at " (", so the
                            // name becomes "First Last".
                            int e = name.lastIndexOf(" (");
                            leg.setName(name.substring(s+1, e));
                            legs.add(leg);
                        }
                        returnMap.put("legislators", legs);
                    } else {
                        Log.d("LegislatorUtil", "ERROR RESPONSE: " + json.optString("ERROR"));
                    }
                }
            } catch (Exception e) {
                // Any network, parse or substring failure lands here, and the null map makes
                // onPostExecute report "Connection Error".
                Log.e("LegislatorUtil", e.getLocalizedMessage());
                returnMap = null;
            } finally {
                // Runs on every path and shuts down the client that each call creates, releasing
                // its connections.
                httpClient.getConnectionManager().shutdown();
            }

            return returnMap;
        }
        /**
         * Runs on the UI thread, so callbacks may touch views directly.
         */
        protected void onPostExecute(Map<String, Object> params) {
            if (params == null) {
                this.onError.trigger(new RuntimeException("Connection Error"));
            }
            else if (params.containsKey("legislators"))
                this.onSuccess.trigger((List<Legislator>)params.get("legislators"));
            else
                this.onSuccess.trigger(new ArrayList<Legislator>());

        }
    }

    /**
     * Neither callback is null-checked, so both must be supplied.
     */
    public static void lookupLegislators(String address, String city, String state, String zipcode, OnSuccess onSuccess, OnError onError) {
        Map<String,String> params = new HashMap<String,String>();
        params.put("address", address);
        params.put("city", city);
        params.put("state", state);
        params.put("zip", zipcode);
        new LegislatorRequestTask(onSuccess, onError).execute(params);
    }
    
    public static interface OnSuccess {
        public void trigger(List<Legislator> legislators);
    }
    
    public static interface OnError {
        public void trigger(Exception e);
    }
}
