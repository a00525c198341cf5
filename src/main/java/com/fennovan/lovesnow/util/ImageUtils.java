package com.fennovan.lovesnow.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.fennovan.lovesnow.constants.ApiConstant;
import com.fennovan.lovesnow.imageview.ImageRequest;
import com.fennovan.lovesnow.net.HttpGetConnector;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.EnumMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Picture helpers: download, bytes for the local database, portrait upload and QR codes.
 */
public class ImageUtils {

	private static final int CONNECT_TIMEOUT = 1000 * 5; // milliseconds
	private static final int READ_TIMEOUT = 1000 * 10; // milliseconds

	/**
	 * What uploadPortraitToServer returns when the server refuses the picture.
	 */
	private static final String UPLOAD_FAILED = "failed";

	private ImageUtils() {
	}

	/**
	 * Downloads and decodes the picture at the URL through the app's GET connector, as
	 * imageview.ImageLoader does. Returns null when it cannot be fetched or decoded. Runs the
	 * request on the calling thread, so call it off the main thread.
	 */
	public static Bitmap downloadPictureByUrl(String url) {
		InputStream in = new HttpGetConnector(new ImageRequest(url)).getGetResponse();
		if (in == null) {
			return null;
		}
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * The bitmap as PNG bytes (lossless, keeps transparency), for storing in the database.
	 */
	public static byte[] getImageBytesFromBitmap(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/**
	 * Decodes the picture file at the path and returns it as JPEG bytes; null when there is no
	 * such file or it cannot be decoded.
	 */
	public static byte[] getBitmapByteFromSDCard(String path) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/**
	 * Uploads the picture file at the path as the portrait: its JPEG bytes are the raw body of a
	 * POST (Content-Type image/jpeg) to {@link ApiConstant#PORTRAIT_UPLOAD_URL}, passed through the
	 * API setting. The server answers {"code":10000,"message":"OK","data":{"url":"..."}}.
	 *
	 * @return the stored picture's URL; "failed" when the server refuses it; null when the file
	 *         cannot be read or no answer comes back
	 */
	public static String uploadPortraitToServer(String path) {
		byte[] data = getBitmapByteFromSDCard(path);
		if (data == null) {
			return null;
		}
		HttpURLConnection conn = null;
		try {
			URL url = new URL(ApiConstant.toServerUrl(ApiConstant.PORTRAIT_UPLOAD_URL));
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "image/jpeg");
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(data);
			} finally {
				out.close();
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			String result;
			try {
				result = StringUtils.convertStreamToString(in);
			} finally {
				in.close();
			}
			JSONObject obj = new JSONObject(result);
			if (obj.getInt("code") != 10000) {
				return UPLOAD_FAILED;
			}
			String portraitUrl = obj.getJSONObject("data").optString("url");
			return portraitUrl.length() > 0 ? portraitUrl : UPLOAD_FAILED;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (JSONException e) {
			e.printStackTrace();
			return UPLOAD_FAILED;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * A black-on-white QR code of the text (UTF-8) as a width x height bitmap; null if the text
	 * cannot be encoded.
	 */
	public static Bitmap convertStringToBitmap(String text, int width, int height) {
		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(EncodeHintType.MARGIN, 1);
		BitMatrix matrix;
		try {
			matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return null;
		}
		int w = matrix.getWidth();
		int h = matrix.getHeight();
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++) {
			int offset = y * w;
			for (int x = 0; x < w; x++) {
				pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}
}
