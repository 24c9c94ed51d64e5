/*
 * Converts between JSON text and plain Map or List structures with one shared Jackson
 * ObjectMapper. It also layers JSON decoding on NetworkUtils.performHttpRequest, so callers
 * receive the parsed body. Parse and write failures yield null rather than an exception.
 */
package com.garvefen.imstuck.utils;

import java.util.List;
import java.util.Map;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;
import org.codehaus.jackson.map.ObjectMapper;

public class JsonUtils {
  
  static private ObjectMapper mapper = new ObjectMapper();
  
  @SuppressWarnings({ "unchecked", "rawtypes" })
  public static Object fromJson(String json) {
    Object o;
    try {
      // A JSON object parses as a Map. When that throws, as for an array like [1,2], the text is
      // retried as a List; anything else, including invalid text, gives null.
      o = mapper.readValue(json, Map.class);
    }
    catch (Exception e) {
      try {
        o = mapper.readValue(json, List.class);
      }
      catch (Exception e2) {
        o = null;
      }
    }
    return o;
  }
  
  public static String toString(Object obj) {
    String s = null;
    try {
      s = mapper.writeValueAsString(obj);
    }
    catch (Exception e) { }
    // Serialization errors are swallowed, so a null return means the object could not be written.
    return s;
  }
  
  public interface OnSuccess {
    void trigger(HttpRequest request, HttpResponse response, Object json);
  }
  
  public interface OnError {
    void trigger(HttpRequest request, Exception e);
  }
  
  public static void performRequest(HttpUriRequest request, final OnSuccess onSuccess, final OnError onError) {
    NetworkUtils.performHttpRequest(
      request, 
      new NetworkUtils.OnSuccess() {
        @Override
        public void trigger(HttpRequest request, HttpResponse response) {
          try {
            // NetworkUtils has already buffered the body, so no network read happens here. A read
            // error, or an exception thrown by onSuccess itself, is reported through onError.
            String json = EntityUtils.toString(response.getEntity());
            Object jsonResponse = fromJson(json);
            if (onSuccess != null) {
              onSuccess.trigger(request, response, jsonResponse);
            }
          }
          catch (Exception e) {
            if (onError != null) {
              onError.trigger(request, e);
            }
          }
        }
      }, 
      new NetworkUtils.OnError() {
        public void trigger(HttpRequest request, Exception e) {
          if (onError != null) {
            onError.trigger(request, e);
          }
        }
      }
    );
  }
  
}
