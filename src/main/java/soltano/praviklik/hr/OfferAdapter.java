/*
 * Supplies list rows straight from the static OffersList, so the count and the rows reflect
 * whatever that store holds when the list asks. The item id is just the position. getView inflates
 * a row only when none is recycled and caches its child views in a ViewHolder tag. It then fills
 * the description, discount percent and both prices, and loads the thumbnail from the offer's
 * media path.
 */
package soltano.praviklik.hr;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

public class OfferAdapter extends BaseAdapter {
	
	
	private Context mContext;

	public OfferAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return OffersList.size();
	}

	@Override
	public Object getItem(int position) {
		return OffersList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.listrow, parent, false);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.image = (ImageView) row.findViewById(R.id.ivThumbnail);
			viewHolder.tvDescription = (TextView) row.findViewById(R.id.tvDescription);
			viewHolder.tvFullPrice = (TextView) row.findViewById(R.id.tvFullPrice);
			viewHolder.tvDiscount = (TextView) row.findViewById(R.id.tvDiscount);
			viewHolder.tvPrice = (TextView) row.findViewById(R.id.tvPrice);
			row.setTag(viewHolder);
		}

		// Recycled rows already carry the holder set when they were inflated, so findViewById runs
		// only once per row view.
		ViewHolder holder = (ViewHolder) row.getTag();
		Offer temp = OffersList.get(position);
		// Shows the item description and the title joined by ". ".
		holder.tvDescription.setText(temp.getItemDescription() + ". " + temp.getTitle()); 
		holder.tvDiscount.setText(Integer.toString(temp.getDiscount()) + "%");
		holder.tvFullPrice.setText(Integer.toString(temp.getFullPrice()) + " kn");
		holder.tvPrice.setText(Integer.toString(temp.getPrice()) + " kn");
		
		
		// Loads the image from the offer's media path, with t_image as the default drawable.
		UrlImageViewHelper.setUrlDrawable(holder.image, temp.getMediaFilePath(), R.drawable.t_image);

		return row;
	}

	private static class ViewHolder {
		ImageView image;
		TextView tvDescription;
		
		TextView tvDiscount;
		TextView tvFullPrice;
		TextView tvPrice;
	}
}
