/*
 * Supplies the rows of the purchased-coupon list directly from User's coupon store, so the count,
 * items and row contents follow User.countCoupons and User.getCoupon whenever the list asks. Each
 * row shows the coupon's content text, validity range and image. The row's views are looked up
 * once and cached in a ViewHolder kept in the row's tag.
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

/** 
 * Adapter class that is used for showing the coupons the User purchased (in the "Moji Kuponi" section of the app.
 */

public class CouponAdapter extends BaseAdapter {

	private Context mContext;

	public CouponAdapter(Context context) {
		super();
		mContext = context;
	}

	@Override
	public int getCount() {
		return User.countCoupons();
	}


	@Override
	public Object getItem(int index) {
		return User.getCoupon(index);
	}

	@Override
	public long getItemId(int index) {
		// The id is just the position, so ids do not stay fixed if the coupon order changes.
		return index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View row = convertView;
		ViewHolder holder = null;

		// A row is inflated only when no recycled view is passed in; attachToRoot is false because
		// the ListView adds the row itself.
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.coupon, parent, false);

			holder = new ViewHolder();
			holder.image = (ImageView) row.findViewById(R.id.ivCoupon);
			holder.tvTitle = (TextView) row.findViewById(R.id.tvCouponTitle);
			holder.tvValidityDate = (TextView) row
					.findViewById(R.id.tvCouponValidityDate);

			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}

		Coupon temp = User.getCoupon(position);

		holder.tvTitle.setText(temp.getContentText());
		holder.tvValidityDate.setText(temp.getFormattedValidityDate());
		// The image is set from the coupon's media URL on every bind, so a recycled row's previous
		// image is replaced.
		UrlImageViewHelper.setUrlDrawable(holder.image,
				temp.getMediaFilePath());

		return row;
	}

	private static class ViewHolder {
		TextView tvTitle;
		TextView tvValidityDate;
		ImageView image;
	}

}
