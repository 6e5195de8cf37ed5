/*
 * Builds a dialog in the p_DialogTheme style whose text is the p_most_select_pic string formatted
 * with the given count.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanrovan.lib.imagepicker.R;

public class TipDialogs
{
	public static Dialog createTipDialog(final Context context, int count)
	{
		// The dialog is returned without being shown, so callers call show(); the OK button only
		// dismisses it.
		final Dialog dialog = new Dialog(context, R.style.p_DialogTheme);
		View view = LayoutInflater.from(context).inflate(R.layout.p_dialog_tip, null);
		final TextView tv = (TextView) view.findViewById(R.id.tv_dialog_tip_content);
		tv.setText(context.getString(R.string.p_most_select_pic, count));
		view.findViewById(R.id.btn_dialog_tip_ok).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		return dialog;
	}
}
