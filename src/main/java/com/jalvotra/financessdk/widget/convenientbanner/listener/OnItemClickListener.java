/*
 * Callback that receives the position of a clicked item.
 */
package com.jalvotra.financessdk.widget.convenientbanner.listener;

public interface OnItemClickListener {
		public void onItemClick(int position);
}
