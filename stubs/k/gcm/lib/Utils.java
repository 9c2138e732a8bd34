/*
 * Replacement for the more-apps part of k.gcm.lib, the maker's library, which is not served. It
 * fetches the list of apps, a JSON array of objects with title, description, icon (an image
 * address) and package, from the address in the system property k.gcm.lib.moreapps.url (by default
 * the list file shipped in stubs/, read from the working directory), on a background thread. The
 * last list fetched is kept in the app's preferences, and the listener is called on the main
 * thread.
 */
package k.gcm.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

import k.gcm.lib.adapter.MoreAppsAdapter;
import k.gcm.lib.model.MoreAppsModel;

public final class Utils {

	public static final String MORE_APPS_URL = "k.gcm.lib.moreapps.url";
	private static final String DEFAULT_MORE_APPS_URL = "file:stubs/more_apps.json";
	private static final String PREFS = "k.gcm.lib";
	private static final String KEY_MORE_APPS = "more_apps";

	public interface MoreAppsListener {
		/**
		 * The first list: the stored one when there is one, else the one just fetched.
		 */
		void onMoreApps(boolean isFromCache, ArrayList<MoreAppsModel> arrayList);

		/**
		 * The fetched list, after a stored one was given to onMoreApps.
		 */
		void onRefresh(ArrayList<MoreAppsModel> arrayList);

		/**
		 * The fetch failed and no list was stored.
		 */
		void onError();
	}

	private Utils() {
	}

	public static void requestMoreApps(Context context, final MoreAppsListener listener) {
		final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		final String address = System.getProperty(MORE_APPS_URL, DEFAULT_MORE_APPS_URL);
		new Thread() {

			@Override
			public void run() {
				final String stored = prefs.getString(KEY_MORE_APPS, null);
				try {
					if (stored != null) {
						final ArrayList<MoreAppsModel> storedList = parse(stored);
						mainHandler.post(new Runnable() {

							@Override
							public void run() {
								listener.onMoreApps(true, storedList);
							}
						});
					}
					String json = read(address);
					final ArrayList<MoreAppsModel> fetchedList = parse(json);
					prefs.edit().putString(KEY_MORE_APPS, json).commit();
					mainHandler.post(new Runnable() {

						@Override
						public void run() {
							if (stored != null) {
								listener.onRefresh(fetchedList);
							} else {
								listener.onMoreApps(false, fetchedList);
							}
						}
					});
				} catch (IOException | JSONException e) {
					Log.w("k.gcm.lib", "More apps from " + address + " failed", e);
					if (stored == null) {
						mainHandler.post(new Runnable() {

							@Override
							public void run() {
								listener.onError();
							}
						});
					}
				}
			}
		}.start();
	}

	public static MoreAppsAdapter getDefaultAdapter(Context context, ArrayList<MoreAppsModel> arrayList,
			int defaultImageId) {
		return new MoreAppsAdapter(context, arrayList, defaultImageId);
	}

	private static String read(String address) throws IOException {
		StringBuilder text = new StringBuilder();
		BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(address).openStream(), "UTF-8"));
		try {
			for (String line; (line = reader.readLine()) != null;) {
				text.append(line).append('\n');
			}
		} finally {
			reader.close();
		}
		return text.toString();
	}

	private static ArrayList<MoreAppsModel> parse(String json) throws JSONException {
		JSONArray apps = new JSONArray(json);
		ArrayList<MoreAppsModel> list = new ArrayList<MoreAppsModel>();
		for (int i = 0; i < apps.length(); i++) {
			JSONObject app = apps.getJSONObject(i);
			list.add(new MoreAppsModel(app.getString("title"), app.getString("description"),
					app.optString("icon"), app.getString("package")));
		}
		return list;
	}
}
