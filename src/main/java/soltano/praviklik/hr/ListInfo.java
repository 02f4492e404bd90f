/*
 * Holds the expand and selection state of the deals list: the index of the one open group, its
 * child count and the selected row. An index of -1 means no group is open. Opening or closing a
 * group also clears the selection to -1.
 */
package soltano.praviklik.hr;

public class ListInfo {
	private int itemExpandedAtPosition = -1;
	private int numberOfEpandedItems = 0;
	private int currentSelectedCell = 0;

	public void setListExpandState(int expandPosition, int numberToExpand) {
		itemExpandedAtPosition = expandPosition;
		numberOfEpandedItems = numberToExpand;
		currentSelectedCell = -1;
	}

	public int getCurrentExpandedPosition() {
		return itemExpandedAtPosition;
	}

	public int getCurrentNumberOFExpandedItems() {
		return numberOfEpandedItems;
	}

	public void setListClosed() {
		itemExpandedAtPosition = -1;
		numberOfEpandedItems = 0;
		currentSelectedCell = -1;
	}

	public boolean isExpanded() {
		return itemExpandedAtPosition == -1 ? false : true;
	}

	public int getCurrentSelectedCell() {
		return currentSelectedCell;
	}

	public void setCurrentSelectedCell(int currentSelectedCell) {
		this.currentSelectedCell = currentSelectedCell;
	}
}
