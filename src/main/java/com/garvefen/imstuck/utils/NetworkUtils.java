/*
 * Runs Apache HTTP requests in the background through AsyncUtils and reports results on the main
 * thread. It also has helpers that build a form-encoded body from alternating names and values,
 * and a request with any method name. The background step reads the whole response body into
 * memory, so callbacks can read it after the client is closed. That step returns either the
 * HttpResponse or the caught Exception, and the completion callback dispatches on that type.
 */
package com.garvefen.imstuck.utils;

import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class NetworkUtils {

  public interface OnSuccess {
    void trigger(HttpRequest request, HttpResponse response);
  }
  
  public interface OnError {
    void trigger(HttpRequest request, Exception e);
  }
  
  public static UrlEncodedFormEntity createNameValuePairsList(String... params) {
    ArrayList<BasicNameValuePair> nameValuePairList = new ArrayList<BasicNameValuePair>();
    
    // Parameters come as name, value pairs, so ("q", "x", "page", "2") yields the body q=x&page=2.
    for(int idx=0; idx<params.length; idx+=2) {
      nameValuePairList.add(new BasicNameValuePair(params[idx], params[idx+1]));
    }
    
    UrlEncodedFormEntity entity = null;
    try {
      entity = new UrlEncodedFormEntity(nameValuePairList);
    }
    catch(UnsupportedEncodingException e) { }
    // If the encoding is unsupported, the method returns null instead of an entity.
    return entity;
  }
  
  public static HttpUriRequest createHttpRequest(final String method, String url, HttpEntity params) {
    // An anonymous subclass lets any method string, such as "GET" or "PUT", carry an entity;
    // getMethod just returns that string.
    HttpEntityEnclosingRequestBase request = new HttpEntityEnclosingRequestBase() {
      @Override
      public String getMethod() {
        return method;
      }
    };
    try {
      request.setURI(new URI(url));
    } catch (URISyntaxException e) {
      e.printStackTrace();
      // A malformed URL gives null instead of a request.
      return null;
    }
    request.setEntity(params);
    return request;
  }
  
  public static void performHttpRequest(final HttpUriRequest request, final OnSuccess onSuccess, final OnError onError) {
    final AsyncUtils.OnBackground onBackground = new AsyncUtils.OnBackground() {
      
      @Override
      public Object trigger(AsyncTask task) {
        Object result = null;
        // A fresh client is made for each request and closed in the finally block, whether the
        // call succeeds or fails.
        AndroidHttpClient client = AndroidHttpClient.newInstance(null);
        try {
          final HttpResponse response = client.execute(request);
          result = response;
          // Reading the entity into a byte array consumes the stream while the connection is still
          // open.
          final byte[] content = EntityUtils.toByteArray(response.getEntity());
          // serve the already downloaded body after the client is closed
          HttpEntityWrapper responseEntity = new HttpEntityWrapper(response.getEntity()) {
            @Override
            public InputStream getContent() throws IOException {
              // Each getContent call returns a new stream over the same bytes, so the body can be
              // read more than once.
              return new ByteArrayInputStream(content);
            }
          };
          response.setEntity(responseEntity);
        }
        catch (Exception e) {
          result = e;
        }
        finally {
          client.close();
        }
        return result;
      }
    };
    
    AsyncUtils.performAsyncTask(
      onBackground,
      new AsyncUtils.OnCompletion() {
        @Override
        public void trigger(AsyncTask task, Object response) {
          // When the callback that matches the result is null, the result is dropped.
          if(response instanceof Exception && onError != null) {
            onError.trigger(request, (Exception)response);
          }
          else if (response instanceof HttpResponse && onSuccess != null) {
            onSuccess.trigger(request, (HttpResponse)response);
          }
        }
      } 
    );
  }
  
}
