/*
 * Shows a list of string choices in a full-screen PopupWindow over the current Activity's decor
 * view. Picking an item calls the given DialogInterface.OnClickListener with this dialog and the
 * item's position, then dismisses. The back key, a tap on the root view or the cancel icon dismiss
 * without calling it. The static factories turn resource ids into a title and an item array, and
 * all of them end in the constructor followed by show.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanrovan.lib.imagepicker.R;

/**
 * 列表选择框
 */
public class ChoiceDialog implements DialogInterface
{
	/**
	 * Holds the most recently created dialog; each showChoiceDialog call replaces it.
	 */
	private static ChoiceDialog current;

	public static void showChoiceDialog(Context context, int itemsRes, final DialogInterface.OnClickListener listener)
	{
		showChoiceDialog(context, -1, itemsRes, -1, listener);
	}

	public static void showChoiceDialog(Context context, int titleRes, int itemsRes, int checked,
										final DialogInterface.OnClickListener listener)
	{
		final String title;
		// Only positive ids are looked up, so -1 leaves the title null and the constructor falls
		// back to the p_choose_operate text.
		if (titleRes > 0)
			title = context.getString(titleRes);
		else
			title = null;
		final Resources resources = context.getResources();
		final String[] strings = resources.getStringArray(itemsRes);
		showChoiceDialog(context, title, strings, checked, listener);
	}

	public static void showChoiceDialog(Context context, CharSequence title, String[] items, int checked,
										final DialogInterface.OnClickListener listener)
	{
		current = new ChoiceDialog(context, title, items, checked, listener);
		current.show();
	}

	private DialogInterface.OnClickListener listener;
	private PopupWindow popupWindow;
	private Context context;

	public ChoiceDialog(Context context, CharSequence title, String[] items, int checked, final DialogInterface.OnClickListener listener)
	{
		this.context = context;
		this.listener = listener;
		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = inflater.inflate(R.layout.p_dialog_choose_list, null);
		// The root view must take focus to receive the back key through the key listener below.
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.setOnKeyListener(new View.OnKeyListener()
		{
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				if (keyCode == KeyEvent.KEYCODE_BACK)
				{
					dismiss();
					return true;
				}
				return false;
			}
		});
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismiss();
			}
		});
		final TextView titleView = (TextView) view.findViewById(R.id.title);
		if (title != null && title.length() > 0)
			titleView.setText(title);
		else
			titleView.setText(R.string.p_choose_operate);
		view.findViewById(R.id.iv_dialog_cancel).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismiss();
			}
		});
		final ListView listView = (ListView) view.findViewById(R.id.itemList);
		listView.setAdapter(new ChoiceListAdapter(context, R.layout.p_item_dialog_choose_list, items, checked));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id)
			{
				// The listener runs before dismissal and receives the position as an index into
				// items; with a null listener the dialog just dismisses.
				if (ChoiceDialog.this.listener != null)
					ChoiceDialog.this.listener.onClick(ChoiceDialog.this, position);
				dismiss();
			}
		});
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// A focusable popup takes key input, which lets the back key reach the root view.
		popupWindow.setFocusable(true);
	}

	public void show()
	{
		// The context must be an Activity or this cast throws; when the decor view does not exist
		// yet, nothing is shown.
		final View decorView = ((Activity) context).getWindow().peekDecorView();
		if (decorView != null)
			popupWindow.showAtLocation(decorView, Gravity.CENTER, 0, 0);
	}

	@Override
	public void cancel()
	{
		dismiss();
	}

	@Override
	public void dismiss()
	{
		if (popupWindow != null)
			popupWindow.dismiss();
	}
}
