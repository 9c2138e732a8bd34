/*
 * Replacement for k.gcm.lib's more-apps adapter: one row an app, with its icon shown through
 * Universal Image Loader (the default image while loading, for no address and on failure), its
 * title and its description, in the colours set on the adapter.
 */
package k.gcm.lib.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import k.gcm.lib.model.MoreAppsModel;

public class MoreAppsAdapter extends BaseAdapter {

	private final Context context;
	private final DisplayImageOptions options;
	private ArrayList<MoreAppsModel> apps;
	private int colorTitle = Color.BLACK;
	private int colorDescription = Color.DKGRAY;

	public MoreAppsAdapter(Context context, ArrayList<MoreAppsModel> apps, int defaultImageId) {
		this.context = context;
		this.apps = apps;
		options = new DisplayImageOptions.Builder().showImageOnLoading(defaultImageId)
				.showImageForEmptyUri(defaultImageId).showImageOnFail(defaultImageId).build();
	}

	public void setColorTitle(int color) {
		colorTitle = color;
		notifyDataSetChanged();
	}

	public void setColorDescription(int color) {
		colorDescription = color;
		notifyDataSetChanged();
	}

	public void updateList(ArrayList<MoreAppsModel> apps) {
		this.apps = apps;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return apps.size();
	}

	@Override
	public Object getItem(int position) {
		return apps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			row = new LinearLayout(context);
			int iconSize = (int) (48 * context.getResources().getDisplayMetrics().density);
			row.addView(new ImageView(context), new LinearLayout.LayoutParams(iconSize, iconSize));
			LinearLayout texts = new LinearLayout(context);
			texts.setOrientation(LinearLayout.VERTICAL);
			texts.addView(new TextView(context));
			texts.addView(new TextView(context));
			row.addView(texts);
		}
		MoreAppsModel app = apps.get(position);
		ImageLoader.getInstance().displayImage(app.icon, (ImageView) row.getChildAt(0), options);
		LinearLayout texts = (LinearLayout) row.getChildAt(1);
		TextView title = (TextView) texts.getChildAt(0);
		title.setText(app.title);
		title.setTextColor(colorTitle);
		TextView description = (TextView) texts.getChildAt(1);
		description.setText(app.description);
		description.setTextColor(colorDescription);
		return row;
	}
}
