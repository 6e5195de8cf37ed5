/*
 * Lets the user choose a forum for a new post from two columns of buttons. One column shows the
 * booked forums as a single group; the other shows all remaining forums grouped under their
 * first-level parent. Both lists arrive serialized in the intent's ExtraBundle and are grouped
 * before the views are built, and ExtraForumID marks the current choice. Tapping a forum returns
 * it in a bundle with result code 150, while back returns 151 and cancel returns 152.
 */
package com.jalvotra.caimibbssdk.app.activity;

import com.jalvotra.caimibbssdk.R;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvotra.caimibbssdk.base.BBSBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

import com.jalvotra.caimibbssdk.data.BBSSubjectData;

public class BBSChoosePostForumActivity extends BBSBaseActivity {
	private LinearLayout leftColumn;
	private LinearLayout rightColumn;
	private ArrayList<ArrayList<BBSSubjectData>> allForums;
	private ArrayList<ArrayList<BBSSubjectData>> bookForums;
	private String selectedForumId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bbs_choose_post_forum_activity);
		Intent intent = getIntent();
		// A missing id becomes empty, which later hides the cancel button.
		selectedForumId = intent.getStringExtra("ExtraForumID") == null ? "" : intent.getStringExtra("ExtraForumID");
		ArrayList<BBSSubjectData> bookDatas = (ArrayList<BBSSubjectData>) intent.getBundleExtra("ExtraBundle").getSerializable("ExtraBundleBookDatas");

		// The groups must exist before initViews, which fills the columns from them.
		loadForums((ArrayList<BBSSubjectData>) intent.getBundleExtra("ExtraBundle").getSerializable("ExtraBundleAllDatas"), bookDatas);
		initViews();
	}

	/**
	 * 	初始化界面
	 */
	private void initViews() {

		findViewById(R.id.ivMenu0).setVisibility(View.GONE);
		findViewById(R.id.ivMenu1).setVisibility(View.GONE);
		findViewById(R.id.tvMenu0).setVisibility(View.GONE);
		findViewById(R.id.llBack).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
		if (selectedForumId.isEmpty()) {
			findViewById(R.id.cancel).setVisibility(View.GONE);
		}
		TextView textView = (TextView)findViewById(R.id.tvTitle);
		textView.setText(getString(R.string.bbs_choose_forum_title));
		leftColumn = (LinearLayout)findViewById(R.id.ll_parent_1);
		rightColumn = (LinearLayout)findViewById(R.id.ll_parent_2);

		fillColumn(leftColumn, bookForums);
		fillColumn(rightColumn, allForums);
		// bookForums holds exactly one list, so an empty booked list hides its title and its
		// column.
		if (bookForums.get(0).size() == 0) {
			findViewById(R.id.bookTittle).setVisibility(View.GONE);
			findViewById(R.id.ll_parent_1).setVisibility(View.GONE);
		}
	}

	/**
	 * Each group becomes a vertical block of rows with up to three items each; a block gets a 15dp
	 * bottom margin only when another block follows it. Example: 7 forums give rows of 3, 3 and 1.
	 */
	private void fillColumn(LinearLayout column, ArrayList<ArrayList<BBSSubjectData>> listGroup) {
		LinearLayout subParent = null;
		for(ArrayList<BBSSubjectData> list : listGroup) {
			if (subParent != null) {
				((LinearLayout.LayoutParams) subParent.getLayoutParams()).bottomMargin = dpToPx(15.0F);
			}
			subParent = new LinearLayout(getApplicationContext());
			column.addView(subParent);
			subParent.setOrientation(LinearLayout.VERTICAL);
			int pos = 0;
			while (pos < list.size()) {
				LinearLayout itemLayout = new LinearLayout(getApplicationContext());
				subParent.addView(itemLayout);
				itemLayout.setOrientation(LinearLayout.HORIZONTAL);
				// Every row has at least one item, so computeSpacing runs before the row margins
				// read getSpacing below.
				for (int i = 0; i < 3; ++i) {
					if (i + pos >= list.size()) {
						break;
					}
					View.inflate(
						getApplicationContext(),
						R.layout.bbs_choose_forum_item,
						itemLayout
					);

					BBSSubjectData item = list.get(pos + i);
					// The view just inflated is the row's i-th child. Its id is the forum id
					// parsed as an int, which is how clicks and markSelected map views back to
					// forums, so ids must be numeric strings or parseInt throws.
					TextView textView = (TextView) itemLayout.getChildAt(i);
					textView.setId(Integer.parseInt(item.id));
					textView.setText(item.name);
					((LinearLayout.LayoutParams) textView.getLayoutParams()).rightMargin = computeSpacing(textView);
					((LinearLayout.LayoutParams) textView.getLayoutParams()).leftMargin = computeSpacing(textView);
					setItemSelected(textView,selectedForumId.equals(item.id));
					textView.setOnClickListener(BBSChoosePostForumActivity.this);
				}
				((LinearLayout.LayoutParams) itemLayout.getLayoutParams()).bottomMargin = dpToPx(12.0F);
				((LinearLayout.LayoutParams) itemLayout.getLayoutParams()).leftMargin = getSpacing();
				((LinearLayout.LayoutParams) itemLayout.getLayoutParams()).rightMargin = getSpacing();
				pos += 3;
			}
		}
	}

	/**
	 * Walks the view tree depth-first and styles each TextView whose id, as a string, equals
	 * forumId.
	 */
	private void markSelected(String forumId, View ll, boolean enable) {
		if (ll instanceof ViewGroup) {
			ViewGroup tempGroup = (ViewGroup)ll;
			for (int i = 0; i < tempGroup.getChildCount(); ++i) {
				markSelected(forumId, tempGroup.getChildAt(i), enable);
			}
		} else if (ll instanceof TextView) {
			TextView temp = (TextView)ll;
			if (String.valueOf(temp.getId()).equals(forumId)) {
				setItemSelected(temp,enable);
			}
		}
	}

	private int dpToPx(float dp) {
		// Adds 0.5 before truncating, which rounds; 15dp at density 3 gives 45px.
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5F);
	}

	/**
	 * Horizontal margin cached on first use; -1 means not computed yet.
	 */
	private int mSpacing = -1;

	private int getSpacing() {
		if (mSpacing == -1) {
			try {
				throw new Exception("mSpacing count be " + mSpacing);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mSpacing;
	}

	private int computeSpacing(TextView item) {
		if (mSpacing == -1) {
			DisplayMetrics dm;
			dm = getResources().getDisplayMetrics();
			// Three items plus eight margins (left and right of each item and of the row) fill the
			// screen width. Example: a 1080px screen with 300px items gives (1080 - 900) / 8 =
			// 22px.
			mSpacing = (dm.widthPixels - item.getLayoutParams().width * 3) / 8;
		}
		return getSpacing();
	}

	/**
	 * Separate the forum list to allForums and bookForums
	 */
	private void loadForums(ArrayList<BBSSubjectData> tempAllList, ArrayList<BBSSubjectData> bookList) {
		// bookForums must be set first because groupForums reads it to drop booked forums.
		bookForums = wrapForumList(bookList);
		allForums = groupForums(tempAllList);
	}

	private ArrayList<ArrayList<BBSSubjectData>> groupForums (ArrayList<BBSSubjectData> list) {
		HashMap<String, ArrayList<BBSSubjectData>> subList = new HashMap<>();
		ArrayList<ArrayList<BBSSubjectData>> subListGroup = new ArrayList<>();
		ArrayList<String> ids = new ArrayList<>();
		for (BBSSubjectData item : list) {
			// First-level forums only open groups, keyed by id in input order; they are not added
			// to any group themselves.
			if (item.isFirLevel) {
				subList.put(item.id, new ArrayList<BBSSubjectData>());
				ids.add(item.id);
			}
		}

		if (bookForums.get(0) != null) {
			for (BBSSubjectData item : bookForums.get(0)) {
				for (int i = 0; i < list.size(); ++i) {
					// Removes booked forums from the passed-in list itself; i steps back so the
					// element shifted into slot i is checked too.
					if (list.get(i).id.equals(item.id)) {
						list.remove(i);
						--i;
					}
				}
			}
		}

		// Each second-level forum joins its parent's group, so its parent id must belong to a
		// first-level forum in this list or get returns null. Example: first-level 1 and 2 with
		// children x(1), y(2), z(1), and x booked, give the groups [z] and [y].
		for (BBSSubjectData item : list) {
			if (item.isSecLevel) {
				subList.get(item.parent.id).add(item);
			}
		}

		for (String id : ids) {
			subListGroup.add(subList.get(id));
		}
		return subListGroup;
	}

	private ArrayList<ArrayList<BBSSubjectData>> wrapForumList(ArrayList<BBSSubjectData> bookList) {
		ArrayList<ArrayList<BBSSubjectData>> subListGroup = new ArrayList<>();
		// The booked list is kept whole as a single group.
		subListGroup.add(bookList);
		return subListGroup;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (R.id.llBack == id) {
			setResult(151);
			onBackPressed();
		} else if (R.id.cancel == id) {
			setResult(152);
			finish();
		} else {
			// Any other click comes from a forum item, whose view id is the forum id.
			onForumChosen(String.valueOf(v.getId()), (TextView)v);
		}
	}

	public void onForumChosen(String forumId, TextView selectedItem) {
		// Clears the old choice anywhere in the window, then marks the tapped item.
		markSelected(selectedForumId, leftColumn.getRootView(), false);
		markSelected(forumId, selectedItem, true);
		selectedForumId = forumId;
		BBSSubjectData forum = null;
		// Looks in allForums first, then in the booked group.
		for (ArrayList<BBSSubjectData> list : allForums) {
			for (BBSSubjectData item : list) {
				if (item.id.equals(forumId)) {
					forum = item;
					break;
				}
			}
		}
		if (forum == null) {
			for (ArrayList<BBSSubjectData> list : bookForums) {
				for (BBSSubjectData item : list) {
					if (item.id.equals(forumId)) {
						forum = item;
						break;
					}
				}
			}
		}
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("RequestBundleMid", forum);
		intent.putExtra("RequestBundle", bundle);
		setResult(150, intent);
		finish();
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void setItemSelected(TextView view, boolean enable){
		if(enable) {
			// Selected items use the chosen background and colour; the others use the default
			// ones.
			view.setBackground(getResources().getDrawable(R.drawable.bbs_ico_choose_subject));
			view.setTextColor(getResources().getColor(R.color.bbs_choose_forum_item_is_select));
		}else{
			view.setBackground(getResources().getDrawable(R.drawable.bbs_post_choose_forum_no_select));
			view.setTextColor(getResources().getColor(R.color.bbs_choose_forum_text));

		}
	}
}
