/*
 * Runs on a background thread: it downloads one image with an HTTP GET, decodes it and passes it
 * to the activity's saveBitmap under a name taken from the URL. It then reports to the activity's
 * imageHandler with 101 after a save, or 998 for an empty URL, a non-OK response or any exception.
 * Only messages cross back to the handler.
 */
package com.talravo.movie.activitys;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.text.TextUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class ImageDownloadThread extends Thread {
    final MovieDetailActivity activity;
    final String url;

    ImageDownloadThread(MovieDetailActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void run() {

        try {

            // A null or empty URL reports 998 without opening a connection.
            if (TextUtils.isEmpty(url)) {
                Message msg = new Message();
                msg.what = 998;
                activity.imageHandler.sendMessage(msg);
                return;
            }

            String fileName = url.substring(url.lastIndexOf("/"), url.length() - 1);
            fileName = MovieDetailActivity.stripExtension(fileName);

            URL imageUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
            conn.setRequestMethod("GET");
            // A read that takes longer than 5000 ms throws, and the catch below turns that into
            // 998.
            conn.setReadTimeout(5000);
            conn.setDoInput(true);// 表示从服务器获取数据
            int code = conn.getResponseCode();
            // Only a 200 response is decoded and saved; any other status sends 998 instead.
            if (code == HttpURLConnection.HTTP_OK) {
                InputStream is = conn.getInputStream();
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                activity.saveBitmap(bitmap, fileName);

                Message msg = new Message();
                msg.what = 101;
                activity.imageHandler.sendMessage(msg);
            } else {
                activity.imageHandler.sendEmptyMessage(998);
            }
        } catch (Exception e) {
            Message msg = new Message();
            msg.what = 998;
            activity.imageHandler.sendMessage(msg);
        }
    }
}
