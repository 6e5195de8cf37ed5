/*
 * Sorts ChoiceUser entries into hot and normal groups, each split by follow state, and flattens
 * one pair of groups into parallel arrays of titles, tags, details and row kinds for
 * BBSMyChoiceAdapter. onCreate reads the "position" argument, builds the hot arrays for page 0 and
 * the normal arrays for any other page, then starts the request. onCreateView hands the arrays
 * current at that moment to the adapter and shows the loading state. The request listeners receive
 * this fragment and reach its private state through the static accessors below.
 */
package com.jalvotra.caimibbssdk;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvotra.caimibbssdk.adapter.BBSMyChoiceAdapter;
import com.jalvotra.caimibbssdk.base.BBSBaseFragment;

import java.util.ArrayList;

import unnamed.BBSHelperFactory;
import unnamed.BBSUserHelper;
import unnamed.ChoiceUser;
import unnamed.MyChoiceErrorListener;
import unnamed.MyChoiceResponseListener;
import unnamed.RequestManager;
import unnamed.RequestParams;

public class MyChoiceFragment extends BBSBaseFragment{
	private View rootView = null;
	public RecyclerView recyclerView;
	public RecyclerView.LayoutManager layoutManager;
	public BBSMyChoiceAdapter adapter;

	/**
	 * Only exposed through getAllItems; no method in this class fills it.
	 */
	private ArrayList<ChoiceUser> allItems = new ArrayList<ChoiceUser>();
	/**
	 * Filled by classify: type 2 entries go to the two hot lists and the rest to the normal pair,
	 * with follow state 2 choosing the followed list in each pair.
	 */
	private ArrayList<ChoiceUser> hotItems = new ArrayList<ChoiceUser>();
	private ArrayList<ChoiceUser> followedHotItems = new ArrayList<ChoiceUser>();
	private ArrayList<ChoiceUser> normalItems = new ArrayList<ChoiceUser>();
	private ArrayList<ChoiceUser> followedItems = new ArrayList<ChoiceUser>();

	/**
	 * Parallel arrays indexed by row, built to one length by buildHotList or buildNormalList;
	 * viewTypes holds 0 for the first section title, 1 for a later section title and 2 for a user
	 * row, and tags is null for normal lists.
	 */
	public String[] titles;
	public String[] tags;
	public String[] details;
	public int[] viewTypes;
	/**
	 * Page index read from the arguments; 0 selects the hot layout.
	 */
	private int position;
	private BBSUserHelper bbsManager;

	// Accessors used by the request listeners.
	public static void callHideLoading(MyChoiceFragment fragment) {
		fragment.hideLoading();
	}

	/**
	 * The raw list goes straight to classify, so its entries must be ChoiceUser.
	 */
	public static void callClassify(MyChoiceFragment fragment, ArrayList list) {
		fragment.classify(list);
	}

	public static ArrayList getAllItems(MyChoiceFragment fragment) {
		return fragment.allItems;
	}

	public static int getPosition(MyChoiceFragment fragment) {
		return fragment.position;
	}

	public static void callBuildHotList(MyChoiceFragment fragment) {
		fragment.buildHotList();
	}

	public static void callBuildNormalList(MyChoiceFragment fragment) {
		fragment.buildNormalList();
	}

	public static BBSUserHelper getBbsManager(MyChoiceFragment fragment) {
		return fragment.bbsManager;
	}

	public static void hideLoadingFor(MyChoiceFragment fragment) {
		fragment.hideLoading();
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.bbs_at_mychoice;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bbsManager = BBSHelperFactory.get(getActivity());
		// Arguments must be set and carry "position", as BBSAtChoiceAdapter.getItem does for its
		// pages; getArguments() returns null otherwise and this line throws.
		position = getArguments().getInt("position");
		// Runs before onCreateView, so the adapter created there has arrays to bind.
		if(position ==0){
			buildHotList();
		}else{
			buildNormalList();
		}
		requestChoices();
	}

	/**
	 * Replaces all four arrays with new ones sized from hotItems and followedHotItems, wrapping
	 * each tag in square brackets.
	 */
	private void buildHotList() {
		if(hotItems.size() != 0){
			// Rows are a title, the hot users, a second title and the followed hot users; e.g. 3
			// hot and 2 followed give 7 rows: 0 title, 1 to 3 hot, 4 title, 5 and 6 followed, read
			// at i - 3 - 2 = 0 and 1.
			viewTypes = new int[hotItems.size()+followedHotItems.size() + 2];
			titles = new String[viewTypes.length];
			tags = new String[viewTypes.length];
			details = new String[viewTypes.length];

			for(int i = 0;i<viewTypes.length;i++){
				if(i==0){
					titles[i] = getResources().getString(R.string.bbs_AtLastest);
					tags[0] = "";
					viewTypes[0] = 0;
					details[0] = "";
				}else if(i<hotItems.size() + 1){
					if(hotItems.size()!=0){
						titles[i] = hotItems.get(i-1).getName();
						tags[i] = "[" + hotItems.get(i-1).getTag() + "]";
						details[i] = hotItems.get(i-1).getDetail();
						viewTypes[i] = 2;
					}
				}else if(i==hotItems.size()+1){
					if(followedHotItems.size() != 0){
						viewTypes[i] = 1;
						titles[i]  = getResources().getString(R.string.bbs_MyAttention);
						tags[i] = "";
						details[i] = "";
					}
				}else if(i>hotItems.size()+1){
					if(followedHotItems.size() != 0){
						titles[i] = followedHotItems.get(i-hotItems.size()-2).getName();
						tags[i] = "[" + followedHotItems.get(i-hotItems.size()-2).getTag() + "]";
						viewTypes[i] = 2;
						details[i] = followedHotItems.get(i-hotItems.size()-2).getDetail();
					}
				}
			}

		}else{
			// Without hot entries only the followed section is laid out, its title taking row 0
			// with kind 0; e.g. 2 followed users give 3 rows.
			viewTypes = new int[followedHotItems.size()+1];
			titles = new String[viewTypes.length];
			details = new String[viewTypes.length];
			tags = new String[viewTypes.length];
			for(int i = 0;i<viewTypes.length;i++){
				if(i==0){
					if(followedHotItems.size()!=0){
						titles[i] = getResources().getString(R.string.bbs_MyAttention);
						viewTypes[0] = 0;
						tags[0] = "";
						details[0] = "";
					}
				}else if(i<followedHotItems.size()+1){
					if(followedHotItems.size() != 0){
						titles[i] = followedHotItems.get(i-1).getName();
						tags[i] = "[" + followedHotItems.get(i-1).getTag() + "]";
						details[i] = followedHotItems.get(i-1).getDetail();
						viewTypes[i] = 2;
					}
				}
			}

		}
	}

	/**
	 * Same layout as buildHotList, built from normalItems and followedItems, with tags set to
	 * null.
	 */
	private void buildNormalList() {
		if(normalItems.size() != 0){
			// E.g. 4 normal and 1 followed give 7 rows: 0 title, 1 to 4 normal, 5 title, 6 the
			// followed user at 6 - 4 - 2 = 0.
			viewTypes = new int[normalItems.size()+followedItems.size()+2];
			titles = new String[viewTypes.length];
			details = new String[viewTypes.length];
			tags = null;
			for(int i=0;i < viewTypes.length;i++){
				if(i==0){
					titles[i] = getResources().getString(R.string.bbs_AtLastest);
					viewTypes[0] = 0;
					details[0] = "";
				}else if(i<normalItems.size()+1){
					if(normalItems.size() != 0){
						titles[i] = normalItems.get(i-1).getName();
						details[i] = normalItems.get(i-1).getDetail();
						viewTypes[i] = 2;
					}
				}else if(i==normalItems.size()+1){
					if(followedItems.size()!=0){
						viewTypes[i] = 1;
						titles[i] = getResources().getString(R.string.bbs_MyAttention);
						details[i] = "";
					}
				}else if(i>normalItems.size()+1){
					if(followedItems.size() != 0){
						titles[i] = followedItems.get(i-normalItems.size()-2).getName();
						viewTypes[i] = 2;
						details[i] = followedItems.get(i-normalItems.size()-2).getDetail();
					}
				}
			}
		}else{
			viewTypes = new int[followedItems.size()+1];
			titles = new String[viewTypes.length];
			details = new String[viewTypes.length];
			tags = null;
			for(int i=0;i<viewTypes.length;i++){
				if(i==0){
					if(followedItems.size()!=0){
						titles[i] = getResources().getString(R.string.bbs_MyAttention);
						viewTypes[0] = 0;
						details[0] = "";
					}

				}else if(i < followedItems.size()+1){
					if(followedItems.size() != 0){
						titles[i] = followedItems.get(i-1).getName();
						details[i] = followedItems.get(i-1).getDetail();
						viewTypes[i] = 2;
					}
				}
			}
		}
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the tag records the page index on the root view.
		rootView = inflater.inflate(R.layout.bbs_recycle_view, null);
		rootView.setTag(getArguments().getInt("position"));
		recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
		layoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(layoutManager);
		// The adapter receives the array references held now; a later rebuild assigns new arrays
		// to these fields.
		adapter = new BBSMyChoiceAdapter(getActivity(), titles,tags, viewTypes, details, bbsManager);
		recyclerView.setAdapter(adapter);
		// The empty-state view starts hidden and the loading indicator stays up until hideLoading
		// runs, which callHideLoading and hideLoadingFor expose.
		rootView.findViewById(R.id.rlNoData).setVisibility(View.GONE);
		showLoading(getActivity());
		return rootView;
	}

	/**
	 * Sends a request with uid 1; both listeners hold this fragment so they can report back
	 * through the accessors.
	 */
	private void requestChoices(){
		RequestParams params = new RequestParams();
		params.put("uid", 1);
		RequestManager.getInstance(getActivity()).requestMyChoices(params, new MyChoiceResponseListener(this), new MyChoiceErrorListener(this));
	}

	/**
	 * hotItems and followedHotItems are emptied first, so each call rebuilds them; e.g. an entry
	 * of type 2 with follow state 2 lands in followedHotItems, one of type 1 with follow state 0
	 * in normalItems.
	 */
	private void classify(ArrayList<ChoiceUser> items) {
		hotItems.clear();
		followedHotItems.clear();
		for (ChoiceUser choiceUser : items) {
			if(choiceUser.getType() == 2){
				if(choiceUser.getFollowState() == 2){
					followedHotItems.add(choiceUser);
				}else{
					hotItems.add(choiceUser);
				}
			}else{
				if(choiceUser.getFollowState() == 2){
					followedItems.add(choiceUser);
				}else{
					normalItems.add(choiceUser);
				}
			}
		}
	}
}
