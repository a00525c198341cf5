/*
 * Contract for a source of items: a count plus one SKSelectView for each position.
 */
package com.fennovan.lovesnow.adapter;

import com.fennovan.lovesnow.view.SKSelectView;

public interface AdaptGridAdapter {
	public int getCount();
	public SKSelectView getView(int position);
}
