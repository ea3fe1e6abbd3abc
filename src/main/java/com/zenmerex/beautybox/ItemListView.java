/*
 * A ListView subclass that adds nothing beyond the context-only constructor.
 */
package com.zenmerex.beautybox;

import android.content.Context;
import android.widget.ListView;

public class ItemListView extends ListView {

	public ItemListView(Context context) {
		super(context);

	}

}
