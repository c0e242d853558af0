/*
 * Runs the gift network calls on an AsyncTask, selected by the first string argument. There are
 * three calls: a connect call that stores the enable flag and refresh hours, a gift request whose
 * decrypted reply goes to the listener, and a confirmation that posts that reply back. Each
 * request serializes a CpiConnect command as JSON and encrypts it with two keys. The keys are
 * encoded MD5 hashes of the current time and of the package name, and both are sent in the GET
 * query. A non-empty gift reply starts a second task that sends the confirmation.
 */
package com.rentevo.nexus2.cpi;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

import com.teldelia.connect.CpiConnect;

public final class GiftTask extends AsyncTask {
	private GiftListener listener;

	public GiftTask() {
	}

	public GiftTask(GiftListener listener) {
		this.listener = listener;
	}

	/**
	 * Expects the reply as three '|'-separated tokens: the ciphertext, then the two keys that
	 * decrypt it. Fewer tokens make nextToken throw, and the method returns null. A null network
	 * result also gives null.
	 */
	private static String requestGift() {
		JSONObject jsonobj = CpiConnect.buildCommandJson("CPI_REQUEST_GIFT");
		String str = postRequest("https://advance-service.example/gv_request_gift?put=", jsonobj);
		String res = null;
		if (str != null)
			try {
				StringTokenizer st = new StringTokenizer(str, "|");
				String deData = st.nextToken();
				String key_1 = st.nextToken();
				String key_2 = st.nextToken();

				GiftCipher cipher = new GiftCipher(key_1, key_2);
				byte[] data = cipher.decrypt(deData);
				res = new String(data).trim();
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}

		if ((res != null) && (!res.equals(""))){
			// The confirmation runs as its own task and carries the decrypted text as its second
			// argument.
			new GiftTask().execute(new String[] { "CPI_RESULT_GIFT", res });
		}
			return res;
	}

	/**
	 * Returns the trimmed response body, or null if building the URL or the exchange fails.
	 */
	private static String postRequest(String url, JSONObject cpi_data) {
		InputStream in = null;
		StringBuffer sb = new StringBuffer();
		String res = null;

		HttpURLConnection conn = null;

		try {
			// The JSON is URL-encoded before it is encrypted, so after decryption the server
			// receives URL-encoded text.
			String data = URLEncoder.encode(
		    		cpi_data.toString(), "UTF-8");
			String stamp = String.valueOf(System.currentTimeMillis());
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			byte[] dd = messageDigest.digest(stamp.getBytes("UTF-8"));

			// The first key comes from the timestamp and changes with each request; the second is
			// the same for a given package.
			String key_1 = GiftCipher.encodeBytes(dd);

			messageDigest = MessageDigest.getInstance("MD5");
			dd = messageDigest.digest(CpiConnect.packageName.getBytes("UTF-8"));

			String key_2 = GiftCipher.encodeBytes(dd);

			GiftCipher cipher = new GiftCipher(key_1, key_2);
			byte[] encData = cipher.encrypt(data);

			String enc = GiftCipher.encodeBytes(encData);

			sb.delete(0, sb.length());
			sb.append(url);
			sb.append(enc);
			sb.append("&k=");
			sb.append(key_1).append("|").append(key_2);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}  catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		try {
			java.net.URL u = new java.net.URL(sb.toString());
			conn = (HttpURLConnection) u.openConnection();

			conn.setDoInput(true);
			conn.setDoOutput(true);

			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("GET");

			conn.connect();
			// getResponseCode sends the request. A status of 400 or more makes getInputStream
			// throw, so the catch logs it and null is returned.
			conn.getResponseCode();			
			
			in = new BufferedInputStream(conn.getInputStream());
			
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Reads the whole body into memory in 3072-byte chunks and decodes it with the
			// platform default charset.
			byte[] buf = new byte[3072];
			int n;
			while ((n = in.read(buf)) != -1)
				out.write(buf, 0, n);
			res = new String(out.toByteArray()).trim();
			in.close();
			return res;
		} catch (Exception e) {
			System.out.println("+-------------------------------");
			System.out.println("|GiftNet:excutePost Exception\t " + e.toString());
			System.out.println("+-------------------------------");
			e.printStackTrace();
		} finally {
			// Closes the stream and disconnects on every path, including the early return.
			try {
				if (in != null)	in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (conn != null) conn.disconnect();
		}
		return null;
	}

	/**
	 * Returns "FAILE" or "END" for connect, the decrypted text or null for a gift request, and
	 * "END" otherwise. onPostExecute skips the listener for results ending in "END".
	 */
	private static String handleRequest(String... args) {
		if (args[0].equals("CPI_CONNECT_INFO")) {
			JSONObject jsonObj = CpiConnect.buildCommandJson("CPI_CONNECT_INFO");
			
			String str = postRequest("https://advance-service.example/gv_connect?put=", jsonObj);
			
			if ( str == null )
				return "FAILE";
			
			boolean enabled = false;

			System.out.println("+-------------------------------");
			System.out.println("|AcmeGift Connect Result = " + str);
			System.out.println("+-------------------------------");

			String f;
			String sub;

			try {
				 // The reply is read as a flag character, one character that is skipped, then the
				 // refresh hours; "1|24" enables the wall with 24 hours. A reply shorter than two
				 // characters throws and returns "FAILE". Any first character other than "1"
				 // disables the wall.
				 f = str.substring(0, 1);
				 sub = str.substring(2, str.length());
			} catch (Exception e) {
				System.out.println("+-------------------------------");
				System.out.println("|AcmeGift Connect faile = " + str);
				System.out.println("+-------------------------------");
				return "FAILE";
			}

			if (f.equals("1"))
				enabled = true;

			CpiConnect.ready = enabled;
			
			try {
				int duration = Integer.parseInt(sub);

				GiftManager.saveEnableAndDuration(CpiConnect.ready, duration);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				
				// Non-numeric hours are saved as 0, so the next initialize connects again; "1|"
				// ends up here, because its empty tail fails parseInt.
				GiftManager.saveEnableAndDuration(CpiConnect.ready, 0);
			}
		} else if ( args[0].equals("CPI_REQUEST_GIFT") ) {
			return requestGift();
		} else if ( args[0].equals("CPI_RESULT_GIFT")) {			
			try {
				 // Confirms only while the refresh count is zero; the response is ignored, and
				 // args[1] must parse as JSON.
				 if (GiftManager.getRefreshCount() == 0 )
					postRequest("https://advance-service.example/gv_confirm?put=", new JSONObject(args[1]));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			return "END";			
		}  
		return "END";
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		// The cast works because every caller passes a String[] to execute, and that array arrives
		// as params.
		return handleRequest((String[]) params);
	}

	@Override
	protected final void onPostExecute(Object result) {
		
		String str = (String) result;
		
		if ( str != null ) {
			if (!((this.listener == null) || (str.endsWith("END")))) {
				try {
					this.listener.onSuccess(new JSONObject(str));

				} catch (JSONException e) {
					this.listener.onFailure();
					e.printStackTrace();
				}
			}
		} else {
			if (this.listener != null) {
				this.listener.onFailure();
			}
		}
	}
}
