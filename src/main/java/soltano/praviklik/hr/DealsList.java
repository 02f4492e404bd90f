package soltano.praviklik.hr;

import java.util.ArrayList;

/**
 * Static list state shared by every caller. Visible row positions include the children of the one
 * open group; deals indices do not.
 */
public class DealsList {
	private static ArrayList<Deal> deals = new ArrayList<Deal>();
	private static ListInfo info = new ListInfo();

	public static void add(Deal deal) {
		deals.add(deal);
	}

	public static Deal  get(int location) {
		return deals.get(getRealPosition(location));
	}

	/**
	 * Example: with a group open at deals index 2 with 3 children, rows 3 to 5 are children and
	 * row 6 maps to deals index 3. Child rows do not map to their parent.
	 */
	private static int getRealPosition(int position) {
		//if there is expended group at the time and our position is bigger than the position of that expended items group
		//then return actual position to access arrayList;
		if (info.isExpanded() && position > info.getCurrentExpandedPosition() ){
			return position - info.getCurrentNumberOFExpandedItems();
		} else
			return position;
		
	}

	public static int size() {
		return deals.size() + info.getCurrentNumberOFExpandedItems();
	}

	public static void clearOffers() {
		deals.clear();
		// The open group's rows go with the deals
		if (info.isExpanded())
			info.setListClosed();
	}

	public static void remFirst() {
		deals.remove(0);
	}

	public static void expand(int position) {
		// Stores the deals index: row 7, with that same group open, stores 4.
		int tempPosition = getRealPosition(position);
		info.setListExpandState(tempPosition, deals.get(tempPosition)
				.countChildren());
	}

	public static void collapse(int position) {
		info.setListClosed();

	}

	public static int getListItemType(int position) {
		// The child check must come first, because getRealPosition maps a child row to an
		// unrelated deal. With no group open, isItemThatExpands is always false.
		return isItemThatExpands(position) ? ListItemType.CHILD.getType()
				: isExpandable(position) ? ListItemType.PARENT_EXPENDABLE.getType()
																: ListItemType.PARENT.getType();
	}

	public static boolean isExpanded(int position) {
		// Compares a visible position with a deals index. The two agree for every row up to and
		// including the open parent.
		return info.getCurrentExpandedPosition() == position ? true : false;
	}

	public static boolean isExpanded() {
		return  info.isExpanded();
	}

	public static boolean isExpandable(int position) {
		int tempPosition = getRealPosition(position);
		return deals.get(tempPosition).hasChildren();
	}

	public static boolean isItemThatExpands(int position) {
		// check for child position if we are in the range of child items then it
		// is child else it is parent
		return info.getCurrentExpandedPosition() < position
				&& info.getCurrentExpandedPosition()
						+ info.getCurrentNumberOFExpandedItems() >= position;
	}

	public static Offer getChild(int position) {
		// Row 3, with the group open at 2, gives child 0.
		return deals.get(info.getCurrentExpandedPosition()).getChild(
				position
				- info.getCurrentExpandedPosition() -1);
	}
	
	public static Offer getOfferToLoad(int position) {
		return isItemThatExpands(position) ? getChild(position)
				: deals.get(getRealPosition(position)).getChild(0);
				
		
	}
	
	public static Offer getParent(int position){
        // With no group open, the stored position is -1 and the count 0, so every row takes this
        // branch unchanged.
        if (position > info.getCurrentExpandedPosition()){
                return deals.get(position -info.getCurrentNumberOFExpandedItems() ).getChild(0);
        } else {
                return deals.get(position).getChild(0);
        }

	}

	public static int getScrollPosition(int position) {
		// positions from the expanded group onwards are mapped back to their index in the deals list
		return info.getCurrentExpandedPosition() <= position ? getRealPosition(position)	: position;
	}

	public static void setCellSelected(int cellPosition) {
		info.setCurrentSelectedCell(cellPosition);
		
	}

	public static int getSelectedCellPosition() {
		return info.getCurrentSelectedCell();
	}

}
