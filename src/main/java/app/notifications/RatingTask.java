/*
 * Fetches the text of a URL with a GET request on an AsyncTask background thread and logs it once
 * back on the main thread. doInBackground returns the body, or null after logging any failure, and
 * that value is what onPostExecute receives.
 */
package app.notifications;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import com.welmetix.welmetix.internal.logs.Logger;
import logging.ErrorLogger;

public final class RatingTask extends AsyncTask<String, Void, String> {

	@Override
	protected String doInBackground(String... params) {
		try {
			HttpURLConnection connection = null;
			URL url = new URL(params[0]);
			connection = (HttpURLConnection) url.openConnection();
			connection.setReadTimeout(10000);
			connection.setConnectTimeout(15000);
			connection.setRequestMethod("GET");
			connection.setDoInput(true);
			connection.connect();

			InputStreamReader streamReader = new InputStreamReader(
					connection.getInputStream());
			BufferedReader reader = new BufferedReader(streamReader);
			StringBuilder stringBuilder = new StringBuilder();
			String inputStr;
			// Lines are joined with no separator, so a body of "a", newline, "b" comes back as
			// "ab".
			while ((inputStr = reader.readLine()) != null)
				stringBuilder.append(inputStr);

			reader.close();
			streamReader.close();
			return stringBuilder.toString();

		} catch (Exception e) {
			ErrorLogger.log("Error1 = ", e, Logger.LogLevel.ERROR, "NV-SRD", 0);
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		try {
			// A failed fetch arrives here as null and is logged as the text null.
			Logger.log(Logger.LogLevel.INFO, "NV-SRD", "Rating-Response = " + result, 2);
		} catch (Exception e) {
			ErrorLogger.log("Error2 = ", e, Logger.LogLevel.ERROR, "NV-SRD", 0);
		}
	}
}
