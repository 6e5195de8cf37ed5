/*
 * Click listener tied to one PicViewHolder; each click is forwarded with the clicked view to the
 * static PicViewHolder.dispatchImageClick.
 */
package unnamed;

import android.view.View;

import com.lanrovan.lib.imagepicker.adapter.PicRecyclerViewAdapter;

public final class PicAltActionClickListener implements View.OnClickListener
{
	private final PicRecyclerViewAdapter.PicViewHolder handler;

	private PicAltActionClickListener(PicRecyclerViewAdapter.PicViewHolder handler)
	{
		this.handler = handler;
	}

	/**
	 * Factory that keeps the constructor private and returns a fresh listener per holder.
	 */
	public static View.OnClickListener create(PicRecyclerViewAdapter.PicViewHolder handler)
	{
		return new PicAltActionClickListener(handler);
	}

	@Override
	public void onClick(View view)
	{
		PicRecyclerViewAdapter.PicViewHolder.dispatchImageClick(handler, view);
	}

}
