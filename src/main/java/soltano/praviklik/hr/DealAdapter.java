/*
 * Feeds a list view from the static DealsList and draws each row in one of three layouts, chosen
 * by the row type that DealsList reports. Row count, items and types all come from DealsList,
 * which already counts the open group's child rows, so the adapter keeps no list of its own.
 * getView inflates a layout only when no recycled row is passed in. It stores the child views in a
 * holder set as the view's tag, then fills in the name, prices, discount and picture from the
 * row's Offer. The expanded state and the selected row, both held in DealsList, set the toggle
 * text and the row background.
 */
package soltano.praviklik.hr;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

public class DealAdapter extends BaseAdapter {
	/**
	 * Used to get the inflater service and to look up drawables and colors.
	 */
	private Context mContext;

	

	/**
	 * Keeps only the context; rows are read from DealsList on every call.
	 */
	public DealAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		// Includes the child rows of the open group, so opening a group with 3 children over 10
		// deals gives 13.
		return DealsList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the Deal that DealsList finds after shifting rows below the open group up by its
		// child count.
		return DealsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public int getViewTypeCount() {
		// One type for each ListItemType value; the ids 0, 1 and 2 returned by getItemViewType
		// must stay below this count.
		return 3;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Children of the open group are checked first, then parents that have children, then
		// plain parents.
		return DealsList.getListItemType(position);
	}

	/**
	 * Each branch reuses convertView when one is given; the list only hands back a view of the
	 * same type, so casting its tag to that branch's holder class holds.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// a ViewHolder object keeps references to children views to avoid unneccessary calls
		// to findViewById() on each row		
		
		
		if ( getItemViewType(position) ==  ListItemType.PARENT_EXPENDABLE.getType()){
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// attachToRoot is false because the list view adds the row itself.
				convertView = inflater.inflate(R.layout.listrow_expandable,
						parent, false);
	
				ViewHolderExtendable viewHolderExt = new ViewHolderExtendable();
				viewHolderExt.image = (ImageView) convertView
						.findViewById(R.id.ivThumbnailExp);
				viewHolderExt.tvDescription = (TextView) convertView
						.findViewById(R.id.tvDescriptionExp);
				viewHolderExt.tvFullPrice = (TextView) convertView
						.findViewById(R.id.tvFullPriceExp);
				viewHolderExt.tvDiscount = (TextView) convertView
						.findViewById(R.id.tvDiscountExp);
				viewHolderExt.tvPrice = (TextView) convertView
						.findViewById(R.id.tvPriceExp);
				viewHolderExt.tvShowHide = (TextView) convertView
						.findViewById(R.id.tvShow_Hide);
				// The holder is kept on the tag so later calls with a recycled row skip the
				// findViewById lookups.
				convertView.setTag(viewHolderExt);
			}
			// Picture comes from the group's first child offer, while the text below names the
			// whole deal.
			Offer tempOffer = DealsList.getParent(position);
			ViewHolderExtendable holderExtendable = (ViewHolderExtendable) convertView.getTag();
			// Label and background of the toggle show whether this row is the open group; both
			// branches set them so a recycled row never keeps the other state.
			if (DealsList.isExpanded(position)){
				holderExtendable.tvShowHide.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.sakrijvise));
				holderExtendable.tvShowHide.setText("Sakrij opcije");
			} else {
				holderExtendable.tvShowHide.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.prikazivise));
				holderExtendable.tvShowHide.setText("Prikaži opcije");
			}
			holderExtendable.tvDescription.setText(DealsList.get(position)
					.getMarketingDealNameString());
			// An expandable row shows no price at all; only its child rows show prices.
			holderExtendable.tvDiscount.setVisibility(View.GONE);
			holderExtendable.tvFullPrice.setVisibility(View.GONE);
			holderExtendable.tvPrice.setVisibility(View.GONE);
			
			// Loads the offer's picture from its path and shows the t_image drawable until it
			// arrives.
			UrlImageViewHelper.setUrlDrawable(holderExtendable.image, tempOffer.getMediaFilePath(),
					R.drawable.t_image);
			
		} else if ( getItemViewType(position) ==  ListItemType.PARENT.getType()){
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.listrow, parent, false);
				// well set up the ViewHolder
				ViewHolder viewHolder = new ViewHolder();
				viewHolder.image = (ImageView) convertView
						.findViewById(R.id.ivThumbnail);
				viewHolder.tvDescription = (TextView) convertView.findViewById(R.id.tvDescription);
				viewHolder.tvFullPrice = (TextView) convertView.findViewById(R.id.tvFullPrice);
				viewHolder.tvDiscount = (TextView) convertView.findViewById(R.id.tvDiscount);
				viewHolder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
				viewHolder.llBackground = (LinearLayout) convertView.findViewById(R.id.llBackgrounHolder);
				viewHolder.tvSuperPrice = (TextView) convertView.findViewById(R.id.tvSuperPrice);
				convertView.setTag(viewHolder);
			}
			// As for the expandable row, prices come from the deal's first child offer.
			Offer tempOffer = DealsList.getParent(position);
			ViewHolder holder = (ViewHolder) convertView.getTag();
	
			// A zero discount hides the discount and full price and shows the super price view;
			// otherwise, for discount 20 and full price 100, the row shows "20%" and "100 kn".
			// Both branches set every view because the row may be recycled.
			if (tempOffer.getDiscount() == 0) {
				holder.tvDiscount.setVisibility(View.GONE);
				holder.tvFullPrice.setVisibility(View.GONE);
				holder.tvSuperPrice.setVisibility(View.VISIBLE);
			} else {
				holder.tvDiscount.setVisibility(View.VISIBLE);
				holder.tvDiscount.setText(Integer.toString(tempOffer.getDiscount()) + "%");
				holder.tvFullPrice.setVisibility(View.VISIBLE);
				holder.tvFullPrice.setText(Integer.toString(tempOffer
						.getFullPrice()) + " kn");
				holder.tvSuperPrice.setVisibility(View.GONE);
			}
			holder.tvDescription.setText(DealsList.get(position).getMarketingDealNameString());
			holder.tvPrice.setVisibility(View.VISIBLE);
			holder.tvPrice.setText(Integer.toString(tempOffer.getPrice()) + " kn");
			// After any expand or collapse, ListInfo sets the selection to -1, which matches no
			// row, so every row falls back to the gradient.
			if (position == DealsList.getSelectedCellPosition()) {
				holder.llBackground.setBackgroundColor(Color.BLACK);
			} else {
				holder.llBackground.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.list_gradient));
			}
			UrlImageViewHelper.setUrlDrawable(holder.image, tempOffer.getMediaFilePath(),
					R.drawable.t_image);
		} else {
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.listrow_child,
						parent, false);
				// well set up the ViewHolder
				ViewHolder viewHolder = new ViewHolder();
				viewHolder.image = (ImageView) convertView
						.findViewById(R.id.ivThumbnail);
				viewHolder.tvDescription = (TextView) convertView
						.findViewById(R.id.tvDescription);
				viewHolder.tvFullPrice = (TextView) convertView
						.findViewById(R.id.tvFullPrice);
				viewHolder.tvDiscount = (TextView) convertView
						.findViewById(R.id.tvDiscount);
				viewHolder.tvPrice = (TextView) convertView
						.findViewById(R.id.tvPrice);
				viewHolder.llBackground = (LinearLayout) convertView.findViewById(R.id.llBackgrounHolder);
				viewHolder.tvSuperPrice = (TextView) convertView.findViewById(R.id.tvSuperPrice);
				convertView.setTag(viewHolder);
			}
			
			// Offset into the open group: with the group at row 4, row 5 gives child 0.
			Offer tempOffer = DealsList.getChild(position);
			ViewHolder holder = (ViewHolder) convertView.getTag();
			if (tempOffer.getDiscount() == 0) {
				holder.tvDiscount.setVisibility(View.GONE);
				holder.tvFullPrice.setVisibility(View.GONE);
				holder.tvSuperPrice.setVisibility(View.VISIBLE);
			} else {
				holder.tvDiscount.setVisibility(View.VISIBLE);
				holder.tvDiscount.setText(Integer.toString(tempOffer.getDiscount()) + "%");
				holder.tvFullPrice.setVisibility(View.VISIBLE);
				holder.tvFullPrice.setText(Integer.toString(tempOffer.getFullPrice()) + " kn");
				holder.tvSuperPrice.setVisibility(View.GONE);
			}
			// Child rows show the offer's own title instead of the deal's marketing name.
			holder.tvDescription.setText(tempOffer.getItemTitle());
			holder.tvPrice.setVisibility(View.VISIBLE);
			holder.tvPrice.setText(Integer.toString(tempOffer.getPrice()) + " kn");
			if (position == DealsList.getSelectedCellPosition()) {
				holder.llBackground.setBackgroundColor(Color.BLACK);
			} else {
				// Children get a flat gray instead of the parents' gradient unless they are
				// selected.
				holder.llBackground.setBackgroundColor(mContext.getResources().getColor(R.color.gray_child));
			}
			
			// INVISIBLE keeps the thumbnail's space in the layout but shows no picture on child
			// rows.
			holder.image.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}
	
	/**
	 * Views of the expandable parent layout, which has a show/hide toggle but no super price or
	 * background holder.
	 */
	private static class ViewHolderExtendable {
		ImageView image;
		TextView tvDescription;
		TextView tvFullPrice;
		TextView tvDiscount;
		TextView tvPrice;
		TextView tvShowHide;
	}	

	/**
	 * Views shared by the plain parent and child layouts, which use the same ids.
	 */
	private static class ViewHolder {
		ImageView image;
		TextView tvDescription;
		TextView tvFullPrice;
		TextView tvDiscount;
		TextView tvPrice;
		TextView tvSuperPrice;
		LinearLayout llBackground;
	}
}
