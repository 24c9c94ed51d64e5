/*
 * Uploads one image with a caption as a multipart POST carrying the method, id, apiKey, caption
 * and uploadFile parts. JsonUtils performs the request and passes the parsed JSON response or the
 * error to the caller. Both callbacks are optional, and a null callback is simply skipped.
 */
package com.garvefen.imstuck.services;

import android.net.Uri;

import com.garvefen.imstuck.utils.JsonUtils;
import com.garvefen.imstuck.utils.NetworkUtils;

import java.io.File;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

public class UgcUtils {
    
    public static void post(String apiKey, String cellblockId, Uri file, String caption, final OnSuccess onSuccess, final OnError onError) {
        try {
        	MultipartEntity entity = new MultipartEntity();
        	entity.addPart("method", new StringBody("UploadFrame"));
            entity.addPart("id", new StringBody(cellblockId));
            entity.addPart("apiKey", new StringBody(apiKey));
            entity.addPart("caption", new StringBody(caption));
            // Reads the Uri's path as a local file, so the Uri must point to a file-system path;
            // the content type is fixed at image/jpg.
            entity.addPart("uploadFile", new FileBody(new File(file.getPath()), "image/jpg"));
            
            String url = "http://ugc-api.example/ugc/api/rest";
            HttpUriRequest req = NetworkUtils.createHttpRequest("POST", url, entity);
            JsonUtils.performRequest(req, new JsonUtils.OnSuccess() {
                @Override
                public void trigger(HttpRequest request, HttpResponse httpResponse, Object jsonResponse) {
                    if (onSuccess != null) onSuccess.trigger(jsonResponse);
                }
            }, new JsonUtils.OnError() {
                @Override
                public void trigger(HttpRequest request, Exception e) {
                    if (onError != null) onError.trigger(e);
                }
            });
            
        } catch(Exception e) {
            // Exceptions from building the entity or request take the same onError path as request
            // failures, so callers handle one failure route.
            if (onError != null) onError.trigger(e);
        }
    }
    
    public static interface OnSuccess {
        public void trigger(Object response);
    }
    public static interface OnError {
        public void trigger(Exception e);
    }
}
