// Stand-in for the Alipay mobile payment SDK (com.alipay.android.app.sdk.AliPay), which cannot be
// had here. By default every payment is left unpaid, as when the user cancels. Only a test's own
// call to setPayForTest(true) makes it pay: it then does what Alipay's service does for a paid
// order, posting the payment to the order's notify_url, and answers success.
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Pays an order string of the form key="value"&amp;key="value"...&amp;sign="..."&amp;sign_type="RSA".
 * pay() blocks, so it is called on a worker thread.
 */
public class AliPay {

	private static final String TAG = "AliPay";

	private static final String RESULT_CANCELLED = "resultStatus={6001};memo={用户中途取消};result={}";
	private static final String RESULT_FAILED = "resultStatus={4000};memo={订单支付失败};result={}";

	private static volatile boolean payForTest = false;

	public AliPay(Activity activity, Handler handler) {
	}

	/** For tests only: true makes pay() pay the order, false (the default) leaves it unpaid. */
	public static void setPayForTest(boolean pay) {
		payForTest = pay;
	}

	/**
	 * Pays the order and answers "resultStatus={code};memo={...};result={...}": 9000 paid, 6001
	 * cancelled (the default here), 4000 when the payment could not be made.
	 */
	public String pay(String orderInfo) {
		if (!payForTest) {
			return RESULT_CANCELLED;
		}
		String notifyUrl = field(orderInfo, "notify_url");
		String outTradeNo = field(orderInfo, "out_trade_no");
		if (notifyUrl == null || outTradeNo == null) {
			return RESULT_FAILED;
		}
		try {
			notifyPaid(notifyUrl, outTradeNo);
		} catch (IOException e) {
			Log.w(TAG, "payment notification to " + notifyUrl + " failed", e);
			return RESULT_FAILED;
		}
		return "resultStatus={9000};memo={};result={" + orderInfo + "}";
	}

	/** The value of key="value" in the order string, or null. */
	private static String field(String orderInfo, String key) {
		Matcher m = Pattern.compile("(?:^|&)" + Pattern.quote(key) + "=\"([^\"]*)\"").matcher(orderInfo);
		return m.find() ? m.group(1) : null;
	}

	/** Posts the success of the trade to the seller's notify URL, as Alipay's server does. */
	private static void notifyPaid(String notifyUrl, String outTradeNo) throws IOException {
		byte[] body = ("out_trade_no=" + URLEncoder.encode(outTradeNo, "UTF-8")
				+ "&trade_status=TRADE_SUCCESS").getBytes("UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(notifyUrl).openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(body);
			} finally {
				out.close();
			}
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				throw new IOException("HTTP " + code);
			}
			InputStream in = conn.getInputStream();
			try {
				byte[] buf = new byte[1024];
				while (in.read(buf) != -1) {
				}
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}
}
