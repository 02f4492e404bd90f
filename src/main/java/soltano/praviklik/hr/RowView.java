/*
 * A plain View that only carries a ListItemType, which callers set and read; it adds no drawing of
 * its own.
 */
package soltano.praviklik.hr;

import android.content.Context;
import android.view.View;

public class RowView extends View {
    private ListItemType type;

    public RowView(Context context) {
        super(context);
    }
    
    public void setType(ListItemType type) {
        this.type = type;
    }

    public ListItemType getType() {
        return this.type;
    }
}
