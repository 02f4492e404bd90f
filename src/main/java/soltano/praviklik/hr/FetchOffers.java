/*
 * Fetches the deal groups from the server's ListDeals address on a background thread and then, on
 * the UI thread, refills DealsList and attaches a new DealAdapter to the pull-to-refresh list.
 * setContext and setListView must be called before loadList, because onPostExecute uses both
 * static fields without checking them. notifyAdapterDataChanged lets other code redraw the rows
 * after DealsList changes, and it does nothing until the first load has finished.
 */
package soltano.praviklik.hr;

import android.content.Context;
import android.os.AsyncTask;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

/**
 * Loads the deal groups into DealsList and shows them in the menu's list; holds the offer that the
 * main screen shows.
 */
public class FetchOffers {

	public static Offer currentOffer;

	private static Context context;
	private static PullToRefreshListView listView;
	private static DealAdapter adapter;

	public static void setContext(Context c) {
		context = c;
	}

	public static void setListView(PullToRefreshListView list) {
		listView = list;
	}

	public static void loadList() {
		new LoadListTask().execute(Constants.URL_HEAD + "ListDeals");
	}

	public static void notifyAdapterDataChanged() {
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	// Reads the groups in the background; DealsList is refilled on the UI thread, which the adapter reads
	private static class LoadListTask extends AsyncTask<String, Void, ArrayList<Deal>> {

		@Override
		protected ArrayList<Deal> doInBackground(String... url) {
			ArrayList<Deal> deals = new ArrayList<Deal>();
			try {
				HttpClient client = new DefaultHttpClient();
				HttpResponse response = client.execute(new HttpGet(url[0]));
				// A status other than 200, a network error or malformed JSON leaves the list
				// empty. The exception is only printed, so onPostExecute still runs and empties
				// DealsList; a server answering 500, for example, leaves the menu with no rows.
				if (response.getStatusLine().getStatusCode() == 200) {
					JSONArray groups = new JSONArray(EntityUtils.toString(response.getEntity()));
					for (int i = 0; i < groups.length(); i++)
						deals.add(new Deal(groups.getJSONObject(i)));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return deals;
		}

		@Override
		protected void onPostExecute(ArrayList<Deal> deals) {
			DealsList.clearOffers();
			for (Deal deal : deals)
				DealsList.add(deal);
			// A new adapter is built on every load instead of notifying the old one, and it reads
			// DealsList, which was refilled just above.
			adapter = new DealAdapter(context);
			listView.getRefreshableView().setAdapter(adapter);
			// Stops the pull-down spinner, also after a failed load.
			listView.onRefreshComplete();
		}
	}
}
