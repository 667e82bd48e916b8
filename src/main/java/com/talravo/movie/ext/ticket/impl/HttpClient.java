/*
 * HTTP helper. get and post run a request on the calling thread and return the body as a string,
 * or an empty string on an I/O failure. The async wrappers pack the method name and arguments into
 * a String array for HttpTask. HttpTask calls get or post off the main thread and reports to a
 * Callback on the main thread: code 1 for a non-empty result and 0 otherwise. Every request sends
 * the same mobile browser User-Agent and, when one is given, a Cookie header.
 */
package com.talravo.movie.ext.ticket.impl;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpClient {
   /**
    * Sent as the User-Agent header on every GET and POST.
    */
   public static final String USER_AGENT = "Mozilla/5.0 (iPhone; CPU iPhone OS 8_0 like Mac OS X) AppleWebKit/600.1.3 (KHTML, like Gecko) Version/8.0 Mobile/12A4345d Safari/600.1.4";

   public static void getAsync(String url, String cookie, HttpClient.Callback callback) {
      (new HttpClient.HttpTask(callback)).execute(new String[]{"get", url, cookie});
   }

   /**
    * The array puts body before cookie to match post's parameter order, even though this method
    * takes cookie first.
    */
   public static void postAsync(String url, String cookie, String body, HttpClient.Callback callback) {
      (new HttpClient.HttpTask(callback)).execute(new String[]{"post", url, body, cookie});
   }

   /**
    * The fifth array element is what makes HttpTask pass headers on to post.
    */
   public static void postAsyncWithParams(String url, String cookie, String body, String headers, HttpClient.Callback callback) {
      (new HttpClient.HttpTask(callback)).execute(new String[]{"post", url, body, cookie, headers});
   }

   /**
    * Uses a 10 s connect timeout and a 5 s read timeout. An IOException, including the one
    * getInputStream throws for an HTTP error status, is printed and leaves the empty response.
    */
   public static String post(String url, String body, String cookie, String headers) {
      HttpURLConnection connection = null;
      InputStream inputStream = null;
      String response = "";

      try {
         URL urlObj = new URL(url);
         connection = (HttpURLConnection)urlObj.openConnection();
         connection.setDoInput(true);
         connection.setDoOutput(true);
         connection.setUseCaches(false);
         connection.setConnectTimeout(10000);
         connection.setReadTimeout(5000);
         connection.setRequestMethod("POST");
         connection.setRequestProperty("User-Agent", USER_AGENT);
         if(cookie != null) {
            connection.setRequestProperty("Cookie", cookie);
         }

         // extra headers come as "name=value;name=value"
         if(!TextUtils.isEmpty(headers)) {
            // Each pair is split on '=' and only the first two pieces are used, e.g. 'A=1;B=2'
            // sets header A to 1 and header B to 2.
            String[] paramPairs = headers.split(";");

            for(int i = 0; i < paramPairs.length; ++i) {
               String[] keyValue = paramPairs[i].split("=");
               connection.setRequestProperty(keyValue[0], keyValue[1]);
            }
         }

         // Body and response both use the platform default charset, which is UTF-8 on Android.
         connection.getOutputStream().write(body.getBytes());
         inputStream = connection.getInputStream();
         ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
         byte[] buffer = new byte[2048];

         int bytesRead;
         while((bytesRead = inputStream.read(buffer)) != -1) {
            byteArrayOutputStream.write(buffer, 0, bytesRead);
         }

         response = new String(byteArrayOutputStream.toByteArray());
         byteArrayOutputStream.close();
         // Returning here still runs the finally block, which closes the stream and disconnects.
         return response;
      } catch (IOException e) {
         e.printStackTrace();
      } finally {
         if(inputStream != null) {
            try {
               inputStream.close();
            } catch (IOException e) {
               e.printStackTrace();
            }
         }

         if(connection != null) {
            connection.disconnect();
         }

      }

      return response;
   }

   /**
    * Redirects are not followed; timeouts and error handling match post, with an empty string on
    * failure.
    */
   public static String get(String url, String cookie) {
      InputStream inputStream = null;
      HttpURLConnection connection = null;
      String response = "";

      try {
         URL urlObj = new URL(url);
         connection = (HttpURLConnection)urlObj.openConnection();
         connection.setDoInput(true);
         connection.setDoOutput(false);
         connection.setUseCaches(false);
         connection.setConnectTimeout(10000);
         connection.setReadTimeout(5000);
         connection.setRequestMethod("GET");
         connection.setInstanceFollowRedirects(false);
         connection.setRequestProperty("User-Agent", USER_AGENT);
         if(cookie != null) {
            connection.setRequestProperty("Cookie", cookie);
         }

         // a redirect yields its target instead of a body
         if(connection.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
            // Only 302 is matched here; 301, 303 or 307 fall through to reading the body, and a
            // 302 without a Location header gives null.
            response = connection.getHeaderField("Location");
         } else {
            inputStream = connection.getInputStream();
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[2048];

            int bytesRead;
            while((bytesRead = inputStream.read(buffer)) != -1) {
               byteArrayOutputStream.write(buffer, 0, bytesRead);
            }

            response = new String(byteArrayOutputStream.toByteArray());
            byteArrayOutputStream.close();
         }
      } catch (IOException e) {
         e.printStackTrace();
      } finally {
         if(inputStream != null) {
            try {
               inputStream.close();
            } catch (IOException e) {
               e.printStackTrace();
            }
         }

         if(connection != null) {
            connection.disconnect();
         }

      }

      return response;
   }

   public interface Callback {
      /**
       * code is 1 when data is a non-empty string and 0 when it is null or empty, as set by
       * HttpTask.onPostExecute.
       */
      void onResult(int code, Object data);
   }

   public static class HttpTask extends AsyncTask<String, Void, Object> {
      private HttpClient.Callback callback;

      public HttpTask(HttpClient.Callback callback) {
         this.callback = callback;
      }

      /**
       * params is [method, url, cookie] for get and [method, url, body, cookie, optional headers]
       * for post; any other method name yields null.
       */
      @Override
      protected Object doInBackground(String... params) {
         String result = null;
         String methodType = params[0];
         if("get".equals(methodType)) {
            result = HttpClient.get(params[1], params[2]);
         } else if("post".equals(methodType)) {
            String headers = null;
            if(params.length == 5) {
               headers = params[4];
            }

            result = HttpClient.post(params[1], params[2], params[3], headers);
         }

         return result;
      }

      /**
       * Runs on the main thread. A 302 target counts as success, while an empty body and a failed
       * request both give code 0.
       */
      @Override
      protected void onPostExecute(Object result) {
         String resultStr = (String)result;
         if(TextUtils.isEmpty(resultStr)) {
            this.callback.onResult(0, resultStr);
         } else {
            this.callback.onResult(1, resultStr);
         }

      }
   }
}
