/*
 * Fetches one URL on a background thread, decodes it, and hands the bitmap to CallBack.response on
 * the main thread; callers start it with execute(url).
 */
package com.lansavik.admin.mealtime.tool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 异步下载一张图片，下载成功后在主线程回调；下载失败时不回调。
 */
public class DownPictureAysnc extends AsyncTask<String, Void, Bitmap> {

	private CallBack callBack;

	public interface CallBack {
		void response(Bitmap bitmap);
	}

	public DownPictureAysnc(CallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		// Any failure, from a bad URL to a timeout or an HTTP error status, ends in null.
		// decodeStream also gives null for data that is not an image, and null means no callback.
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(params[0]).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			InputStream inputStream = connection.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
			connection.disconnect();
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap != null) {
			callBack.response(bitmap);
		}
	}
}
