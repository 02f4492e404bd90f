/*
 * Kinds of list rows; getType gives the adapter's view-type id 0, 1 or 2.
 */
package soltano.praviklik.hr;

public enum ListItemType {

	PARENT(0), PARENT_EXPENDABLE(1), CHILD(2);
	
    private final int value;
    private ListItemType(int value) {
        this.value = value;
    }
    public int getType() {
        return value;
    }
    
}
