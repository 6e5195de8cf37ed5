/*
 * Builds a sectioned list from one fetchAttentionList request. Response items are split by
 * category and list type into "latest" and "attention" groups, and these are then flattened into
 * parallel arrays of titles, tags, summaries and row types that BBSMyChoiceAdapter renders. The
 * "position" argument chooses the groups: 0 uses the category-2 groups with tags, and any other
 * value uses the remaining groups without tags. onCreate builds the arrays from the still-empty
 * groups and starts the request. onCreateView shows those arrays behind a loading indicator, and
 * the response handler rebuilds the arrays and installs a new adapter.
 */
package com.jalvotra.caimibbssdk.app.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.jalvotra.caimibbssdk.R;
import com.jalvotra.caimibbssdk.app.adapter.BBSMyChoiceAdapter;
import com.jalvotra.caimibbssdk.base.BBSBaseFragment;
import com.jalvotra.caimibbssdk.data.BBSLastAtData;
import com.jalvotra.caimibbssdk.data.BBSRequestParams;
import com.jalvotra.caimibbssdk.data.LastDataList;
import com.jalvotra.caimibbssdk.network.BBSNetError;
import com.jalvotra.caimibbssdk.network.BBSRemoteClient;
import com.lanrovan.lib.wacvolley.toolbox.WacError;
import com.lanrovan.lib.wacvolley.toolbox.WacErrorListener;

import java.util.ArrayList;

public class MyChoiceFragment extends BBSBaseFragment {

    private RequestQueue requestQueue;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    protected BBSMyChoiceAdapter adapter;
    private View rootView = null;
    private int listPosition;
    /**
     * Filled only by classifyData; each response fills it again.
     */
    private ArrayList<BBSLastAtData> latestAtDatas = new ArrayList<>();
    private ArrayList<BBSLastAtData> attentionDatas = new ArrayList<>();
    private ArrayList<BBSLastAtData> otherLatestAtDatas = new ArrayList<>();
    private ArrayList<BBSLastAtData> otherAttentionDatas = new ArrayList<>();
    /**
     * Holds the raw items of the latest response before classifyData sorts them.
     */
    private ArrayList<BBSLastAtData> lastAtDatas = new ArrayList<>();
    /**
     * All four arrays describe row i at index i. Type 0 is the first header, 1 is the second
     * header and 2 is a data row.
     */
    protected int[] itemTypes;
    protected String[] titles;
    protected String[] tags;
    protected String[] summaries;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestQueue = Volley.newRequestQueue(getActivity());
        // Read once here; it chooses the groups for every later rebuild.
        listPosition = getArguments().getInt("position");
        if (listPosition == 0) {
            // Runs before any data exists, so with all groups empty it yields a single row:
            // itemTypes[0] is 0 and titles[0] is null.
            buildItems();
        } else {
            buildOtherItems();
        }

        loadLastAtData();
    }

    /**
     * With latest items, the rows are a header, the latest rows, a second header, then the
     * attention rows. E.g. 2 latest and 3 attention give length 7: row 0 is the header, rows 1-2
     * are latest, row 3 is the type-1 header and rows 4-6 are attention.
     */
    private void buildItems() {
        if (latestAtDatas.size() != 0) {
            itemTypes = new int[latestAtDatas.size() + attentionDatas.size() + 2];
            titles = new String[itemTypes.length];
            tags = new String[itemTypes.length];
            summaries = new String[itemTypes.length];
            for (int i = 0; i < itemTypes.length; i++) {
                if (i == 0) {
                    titles[i] = getResources().getString(R.string.bbs_AtLastest);
                    tags[0] = "";
                    itemTypes[0] = 0;
                    summaries[0] = "";
                } else if (i < latestAtDatas.size() + 1) {
                    if (latestAtDatas.size() != 0) {
                        titles[i] = latestAtDatas.get(i - 1).getTitle();
                        tags[i] = "[" + latestAtDatas.get(i - 1).getTag() + "]";
                        summaries[i] = latestAtDatas.get(i - 1).getSummary();
                        itemTypes[i] = 2;
                    }
                } else if (i == latestAtDatas.size() + 1) {
                    if (attentionDatas.size() != 0) {
                        itemTypes[i] = 1;
                        titles[i] = getResources().getString(R.string.bbs_MyAttention);
                        tags[i] = "";
                        summaries[i] = "";
                    }
                } else if (i > latestAtDatas.size() + 1) {
                    if (attentionDatas.size() != 0) {
                        // The offset removes the latest rows and both headers. E.g. with 2 latest
                        // items, i = 4 maps to attention item 0.
                        titles[i] = attentionDatas.get(i - latestAtDatas.size() - 2).getTitle();
                        tags[i] = "[" + attentionDatas.get(i - latestAtDatas.size() - 2).getTag() + "]";
                        itemTypes[i] = 2;
                        summaries[i] = attentionDatas.get(i - latestAtDatas.size() - 2).getSummary();
                    }
                }
            }
        } else {
            // Without latest items, the attention header is row 0 with type 0 and the items follow
            // from row 1. E.g. 3 items give length 4.
            itemTypes = new int[attentionDatas.size() + 1];
            titles = new String[itemTypes.length];
            summaries = new String[itemTypes.length];
            tags =  new String[attentionDatas.size() + 1];

            for (int i = 0; i < itemTypes.length; i++) {
                if (i == 0) {
                    if (attentionDatas.size() != 0) {
                        titles[i] = getResources().getString(R.string.bbs_MyAttention);
                        itemTypes[0] = 0;
                        tags[0] = "";
                        summaries[0] = "";
                    }
                } else if (i < attentionDatas.size() + 1) {
                    if (attentionDatas.size() != 0) {
                        titles[i] = attentionDatas.get(i - 1).getTitle();
                        tags[i] = "[" + attentionDatas.get(i - 1).getTag() + "]";
                        summaries[i] = attentionDatas.get(i - 1).getSummary();
                        itemTypes[i] = 2;
                    }
                }
            }
        }
    }

    /**
     * Uses the same layout as buildItems over the other groups, but sets tags to null, so rows
     * carry no tag text.
     */
    private void buildOtherItems() {
        if (otherLatestAtDatas.size() != 0) {
            itemTypes = new int[otherLatestAtDatas.size() + otherAttentionDatas.size() + 2];
            titles = new String[itemTypes.length];
            summaries = new String[itemTypes.length];
            tags = null;
            for (int i = 0; i < itemTypes.length; i++) {
                if (i == 0) {
                    titles[i] = getResources().getString(R.string.bbs_AtLastest);
                    itemTypes[0] = 0;
                    summaries[0] = "";
                } else if (i < otherLatestAtDatas.size() + 1) {
                    if (otherLatestAtDatas.size() != 0) {
                        titles[i] = otherLatestAtDatas.get(i - 1).getTitle();
                        summaries[i] = otherLatestAtDatas.get(i - 1).getSummary();
                        itemTypes[i] = 2;
                    }
                } else if (i == otherLatestAtDatas.size() + 1) {
                    if (otherAttentionDatas.size() != 0) {
                        itemTypes[i] = 1;
                        titles[i] = getResources().getString(R.string.bbs_MyAttention);
                        summaries[i] = "";
                    }
                } else if (i > otherLatestAtDatas.size() + 1) {
                    if (otherAttentionDatas.size() != 0) {
                        titles[i] = otherAttentionDatas.get(i - otherLatestAtDatas.size() - 2).getTitle();
                        itemTypes[i] = 2;
                        summaries[i] = otherAttentionDatas.get(i - otherLatestAtDatas.size() - 2).getSummary();
                    }
                }
            }
        } else {
            itemTypes = new int[otherAttentionDatas.size() + 1];
            titles = new String[itemTypes.length];
            summaries = new String[itemTypes.length];
            tags = null;
            for (int i = 0; i < itemTypes.length; i++) {
                if (i == 0) {
                    if (otherAttentionDatas.size() != 0) {
                        titles[i] = getResources().getString(R.string.bbs_MyAttention);
                        itemTypes[0] = 0;
                        summaries[0] = "";
                    }
                } else if (i < otherAttentionDatas.size() + 1) {
                    if (otherAttentionDatas.size() != 0) {
                        titles[i] = otherAttentionDatas.get(i - 1).getTitle();
                        summaries[i] = otherAttentionDatas.get(i - 1).getSummary();
                        itemTypes[i] = 2;
                    }
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bbs_at_mychoice;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new view and adapter are made on every call, built from whatever arrays exist at that
        // moment.
        rootView = inflater.inflate(R.layout.bbs_recycle_view, null);
        // Tagged with the "position" argument, boxed as an Integer.
        rootView.setTag(getArguments().getInt("position"));
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        // use a linear layout manager
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // specify an adapter
        adapter = new BBSMyChoiceAdapter(getActivity(), titles,tags, itemTypes,summaries, requestQueue);
        recyclerView.setAdapter(adapter);
        rootView.findViewById(R.id.rlNoData).setVisibility(View.GONE);
        // Hidden again by either response handler of loadLastAtData.
        showLoading(getActivity());
        return rootView;
    }
    private void loadLastAtData() {
        BBSRequestParams params = new BBSRequestParams();
        // Sends uid as the string form of 1.
        params.putAsString("uid", 1);

        BBSRemoteClient.getInstance(getActivity()).fetchAttentionList(params,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        handleLastDataList((LastDataList) response);
                    }

                    public void handleLastDataList(LastDataList response) {
                        hideLoading();
                        // The loading indicator is hidden first; once the fragment is detached,
                        // the rebuild is skipped.
                        if (getActivity() == null) {
                            return;
                        }
                        lastAtDatas.clear();
                        lastAtDatas.addAll(response.getAtItems());
                        // Sorts the items into groups, then rebuilds the arrays for this position.
                        classifyData(lastAtDatas);
                        if (listPosition == 0)
                            buildItems();
                        else
                            buildOtherItems();

                        // A new adapter is needed because the rebuild allocates new arrays, while
                        // the old adapter was given the previous ones.
                        layoutManager = new LinearLayoutManager(getActivity());
                        recyclerView.setLayoutManager(layoutManager);
                        // specify an adapter
                        adapter = new BBSMyChoiceAdapter(getActivity(), titles,tags, itemTypes,summaries, requestQueue);
                        recyclerView.setAdapter(adapter);
                    }
                }, new WacErrorListener() {
                    @Override
                    public void onErrorResponse(WacError error) {
                        hideLoading();
                        BBSNetError.handleError(getActivity(), error);
                    }
                });
    }

    /**
     * Category 2 goes to the first pair of groups and every other category to the "other" pair.
     * Within each pair, list type 2 marks attention and any other list type marks latest. E.g.
     * category 1 with list type 0 goes to otherLatestAtDatas.
     */
    private void classifyData(ArrayList<BBSLastAtData> datas) {
        latestAtDatas.clear();
        attentionDatas.clear();

        for (BBSLastAtData data : datas) {
            if (data.getCategory() == 2) {
                if (data.getListType() == 2) { //关注列表
                    attentionDatas.add(data);
                } else { //最新列表
                    latestAtDatas.add(data);
                }
            } else {
                if (data.getListType() == 2) {
                    otherAttentionDatas.add(data);
                } else {
                    otherLatestAtDatas.add(data);
                }
            }
        }
    }
}
