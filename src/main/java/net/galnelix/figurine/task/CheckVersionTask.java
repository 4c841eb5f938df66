package net.galnelix.figurine.task;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import net.galnelix.figurine.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Checks a server for a newer version code and, if one exists, offers to open the market page. The
 * task keeps the context so it can show the dialog and launch the intent.
 */
public class CheckVersionTask extends AsyncTask<Void, Void, Integer> {
	Context context;
	String packageName;

	public CheckVersionTask(Context context) {
		this.context = context;
		// Read once here because the same name is used in both the query URL and the market link.
		this.packageName = context.getPackageName();
	}

	/**
	 * Fetch the latest version code from the server, keeping only the digits
	 * of the response.
	 * 
	 * @return The integer version found in the response, or 0 if the fetch
	 *         fails.
	 */
	@Override
	protected Integer doInBackground(Void... unused) {
		// The package name goes into the URL path, so each app asks about its own version.
		HttpGet httpGet = new HttpGet("http://updates.example/android/" + packageName);
		HttpClient httpClient = new DefaultHttpClient();
		HttpResponse response;
		StringBuilder builder = new StringBuilder();
		try {
			response = httpClient.execute(httpGet);
			InputStream content = response.getEntity().getContent();
			int ch;
			// Keeps only digits, so a body such as "v 123\n" yields "123". A body such as "1.2.3"
			// also yields 123.
			while ((ch = content.read()) != -1) {
				if (Character.isDigit(ch)) {
					builder.append((char) ch);
				}
			}
		} catch (ClientProtocolException e) {
			Log.e("CheckVersionTask", "ClientProtocolException: " + e.getMessage());
			return 0;
		} catch (IOException e) {
			Log.e("CheckVersionTask", "IOException: " + e.getMessage());
			return 0;
		} catch (Exception e) {
			Log.e("CheckVersionTask", "Exception: " + e.getMessage());
			return 0;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}

		// An empty string, or more digits than an int can hold, throws here. Both cases return 0,
		// the same value as a failed fetch.
		try {
			return Integer.parseInt(builder.toString());
		} catch (NumberFormatException nfe) {
			return 0;
		}
	}

	/**
	 * After fetching the latest version number, we compare with the installed
	 * version code, and if the installed one is lower then show an AlertDialog
	 * asking the user if they would like to be taken to download the update.
	 * 
	 * @param result
	 *            The latest integer version received.
	 */
	@Override
	protected void onPostExecute(Integer result) {
		// A result of 0 means no usable answer from the server, so no dialog is shown.
		if (result == null || result == 0) {
			return;
		}

		int versionCode = 0;
		try {
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(packageName, 0);
			versionCode = pinfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		// A versionCode of 0 means the package lookup failed. The dialog appears only when the
		// installed code is strictly lower than the server's.
		if (versionCode == 0 || versionCode >= result) {
			return;
		}

		try {
			AlertDialog.Builder b = new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_alert).setTitle(
					R.string.update_title).setMessage(R.string.update_msg).setPositiveButton(
					R.string.update_go_market, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(Intent.ACTION_VIEW,
									Uri.parse("market://details?id=" + packageName));
							context.startActivity(intent);
						}
					}).setNegativeButton(R.string.update_continue, null);
			b.show();
		} catch (Throwable e) {
		}
	}

}
