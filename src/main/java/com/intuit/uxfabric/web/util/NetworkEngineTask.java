package com.intuit.uxfabric.web.util;

import android.os.AsyncTask;

import com.intuit.uxfabric.shared.interfaces.appshellerror.AppShellError;
import com.intuit.uxfabric.shared.interfaces.callbacks.ICompletionCallback;
import com.intuit.uxfabric.utils.AppShellErrorCodes;
import com.intuit.uxfabric.utils.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * This implements an async HTTP GET request whose result is passed to a completion callback
 */
public class NetworkEngineTask extends AsyncTask<Map<String, String>, Void, NetworkEngineTask.Result> {

	static private final String TAG = "NetworkEngineTask";

	/**
	 * Completion callback of fetching url
	 */
	private final ICompletionCallback mICompletionCallback;

	/**
	 * URL of the request
	 */
	private final URL mUrl;

	/**
	 * Wrapper class for HTTP response
	 */
	public class Result {

		/**
		 * Constructor for successful HTTP response
		 */
		public Result(String responsePayload, Map<String, List<String>> responseHeaders, int responseCode) {
			mResponsePayload = responsePayload;
			mResponseHeaders = responseHeaders;
			mResponseCode = responseCode;
		}

		/**
		 * Constructor for failed HTTP request
		 */
		public Result(Exception ex) {
			// mResponseCode stays -1, and the payload and headers stay null. onPostExecute tells
			// the two outcomes apart by mException alone.
			mException = ex;
		}

		/**
		 * Exception occurred during HTTP request
		 */
		public Exception mException = null;

		/**
		 * Raw payload as string
		 */
		public String mResponsePayload = null;

		/**
		 * Response headers
		 */
		public Map<String, List<String>> mResponseHeaders = null;

		/**
		 * Response code
		 */
		public int mResponseCode = -1;

	}

	/**
	 * Constructor
	 */
	public NetworkEngineTask(ICompletionCallback<Result> completionCallback, URL url) {
		mICompletionCallback = completionCallback;
		mUrl = url;
	}

	/**
	 * Make an HTTP request in a background thread
	 */
	@Override
	protected Result doInBackground(Map<String, String>... params) {

		HttpsURLConnection urlConnection = null;

		try {
			Logger.logDebug(TAG, "doInBackground : mUrl" + mUrl);
			// A URL that is not HTTPS fails this cast. The ClassCastException is caught below and
			// returned as a failed Result.
			urlConnection = (HttpsURLConnection) mUrl.openConnection();
			urlConnection.setRequestMethod("GET");
			urlConnection.setUseCaches(false);
			urlConnection.setDoInput(true);
			// Both timeouts are in milliseconds: 20 s to read and 25 s to connect.
			urlConnection.setReadTimeout(20000);
			urlConnection.setConnectTimeout(25000);

			// Only the first map is used, and its entries become request headers. A null map sends
			// no extra headers. Calling execute with no arguments makes params empty, so this
			// throws, is caught, and becomes a failure.
			Map<String, String> privateParam = params[0];
			if (privateParam != null) {
				for (String key : privateParam.keySet()) {
					urlConnection.setRequestProperty(key, privateParam.get(key));
				}
			}
			// Java evaluates arguments left to right, so the body is read before the headers and
			// code. HttpURLConnection.getInputStream throws for 4xx/5xx statuses, so those
			// responses arrive as exception Results whose response code stays -1.
			return new Result(
					getResponsePayloadAsString(urlConnection), urlConnection.getHeaderFields(), urlConnection.getResponseCode()
			);
		} catch (Exception ex) {

			Logger.logError(TAG, "Exception in HTTP URL connection: " + ex.getMessage());
			return new Result(ex);

		} finally {
			// This runs on both paths. It only happens after the payload, headers and code have
			// been read into the Result.
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}

	}

	/**
	 * Sets a TLS v1.2 socket factory on the connection
	 * @param urlConnection to set up TLSv1.2
	 */
	private void setupTLSv12Support(HttpsURLConnection urlConnection) {
		try {
			urlConnection.setSSLSocketFactory(new TLSV12SocketFactory());
		} catch (KeyManagementException | NoSuchAlgorithmException e) {
			Logger.logWarn(TAG, "Failed to set up TLS v1.2 SocketFactory " + e);
		}
	}

	/**
	 * extract the http response payload as string
	 *
	 * @param urlConnection
	 * @return response payload as string
	 * @throws IOException
	 */
	private String getResponsePayloadAsString(HttpURLConnection urlConnection) throws IOException {

		InputStream in = null;
		try {

			in = urlConnection.getInputStream();

			if (in == null) {
				return "";
			}

			StringBuilder result = new StringBuilder();
			// readLine strips line terminators and one "\n" is appended per line. For example,
			// "a\r\nb" becomes "a\nb\n".
			BufferedReader rd = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line;
			while ((line = rd.readLine()) != null) {
				result.append(line);
				result.append("\n");
			}

			in.close();

			return result.toString();

		} finally {
			if (in != null) {
				in.close();
			}
		}
	}

	/**
	 * Delivers the result of the request to the completion callback
	 */
	@Override
	protected void onPostExecute(Result result) {
		super.onPostExecute(result);

		// This runs on the UI thread. Any exception from doInBackground, including the cast and
		// header failures, ends up in onFailure.
		if (result.mException != null) {
			Logger.logDebug(TAG, "Exception thrown");
			AppShellError error = new AppShellError(
					"com.intuit.appshell", AppShellErrorCodes.AppShellErrorCode.NetworkRequestError.getValue(),
					"Exception thrown: " + mUrl + ": " + result.mException.getMessage()
			);
			mICompletionCallback.onFailure(error);
		} else {
			mICompletionCallback.onSuccess(result);
		}
	}
}
