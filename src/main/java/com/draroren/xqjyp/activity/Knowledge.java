/*
 * Shows a list of knowledge articles for the logged-in parent and child, filtered by a type chosen
 * from a dialog opened from the title bar. On create, a TypeLoadTask fetches the types and the
 * server's preselected type id, then calls onRefresh, which empties the list and runs a
 * KnowledgeListTask for the first page of selectedTypeId. Scrolling near the end runs another
 * KnowledgeListTask in load-more mode that also sends lastId, so each page is appended to the
 * shared items list the adapter displays. Tapping an item opens KnowledgeDetail with that item's
 * id and this screen's title extra.
 */
package com.draroren.xqjyp.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.adapter.KnowledgeAdapter;
import com.draroren.xqjyp.api.ParentApi;
import com.draroren.xqjyp.entity.EvaluationBean;
import com.draroren.xqjyp.entity.KnowledgeItem;
import com.draroren.xqjyp.prefs.PrefsHolder;
import com.draroren.xqjyp.util.NetworkUtil;
import com.draroren.xqjyp.widget.EndlessScrollListener;
import com.draroren.xqjyp.widget.MySwipeRefreshLayout;
import com.draroren.xqjyp.widget.dialog.DialogCancelListener;
import com.draroren.xqjyp.widget.dialog.DialogClickListener;
import com.draroren.xqjyp.widget.dialog.DialogDismissListener;
import com.draroren.xqjyp.widget.dialog.DialogPlus;
import com.draroren.xqjyp.widget.dialog.OnDialogItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Knowledge extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private TextView backView;
    private TextView titleView;
    private MySwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private KnowledgeAdapter adapter;
    private Context context;

    /**
     * Same list instance the adapter was given, so adapter positions index straight into it;
     * cleared by onRefresh and appended to by each loaded page.
     */
    private List<KnowledgeItem> items = new ArrayList<>();


    /**
     * Title extra from the launching intent; forwarded to KnowledgeDetail, where it labels the
     * back button.
     */
    private String title;

    /**
     * Language code from BaseActivity, read again on every onResume.
     */
    private String language;

    private ParentApi knowledgeService;

    /**
     * Type filter sent with every list request: first the server's typeid, then "-1" for the
     * picker's leading entry or the id of the picked type.
     */
    private String selectedTypeId;
    /**
     * Types from the latest type fetch in server order; picker position p (p >= 1) maps to
     * typeList.get(p - 1).
     */
    private List<EvaluationBean> typeList;
    /**
     * Id of the first item of the most recent non-empty page.
     */
    private String firstId;

    /**
     * Paging cursor sent with load-more requests: the id of the last item of the most recent
     * non-empty page. An empty or failed page leaves it unchanged.
     */
    private String lastId;

    /**
     * Kept as a field so onRefresh can reset its paging state before a new first page loads.
     */
    private EndlessScrollListener scrollListener;

    @Override
    protected void onResume() {
        super.onResume();
        language = this.getLanguage();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_knowledge);
        this.title = this.getIntent().getStringExtra("title");
        this.context = Knowledge.this;
        this.initViews();
        this.initListeners();
        this.knowledgeService = new ParentApi(this.language);

        // The spinner is shown before the type fetch; the task's network check stops it, or
        // parseKnowledgeList stops it after the chained refresh.
        refreshLayout.setRefreshing(true);
        // Types load first because showTypes is what starts the first list refresh, after
        // selectedTypeId has been set.
        new TypeLoadTask().execute(new String[0]);

    }

    private void initViews() {
        this.backView = (TextView) findViewById(R.id.tv_back);
        this.layoutManager = new LinearLayoutManager(context);
        this.recyclerView = (RecyclerView) findViewById(R.id.knowledge_list);
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.refreshLayout = (MySwipeRefreshLayout) findViewById(R.id.swipe_container);
        this.refreshLayout.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue);
        this.titleView = (TextView) findViewById(R.id.tv_title);
        Drawable drawable = getResources().getDrawable(R.drawable.knowledge_title_icon);
        // setCompoundDrawables draws nothing without bounds, unlike the WithIntrinsicBounds
        // variant, so the icon is placed at left 0, top 0 with width and height 38 pixels.
        drawable.setBounds(0, 0, 38, 38);//第一0是距左边距离，第二0是距上边距离，38分别是长宽
        titleView.setCompoundDrawables(null, null, drawable, null);
        // The adapter holds the items list itself, so later changes only need
        // notifyDataSetChanged.
        this.adapter = new KnowledgeAdapter(context, items);
        this.recyclerView.setAdapter(adapter);
    }

    //加载更多
    private void initListeners() {
        // EndlessScrollListener uses the layout manager to decide when the end is near and calls
        // onLoadMore; each call starts a load-more task that reads the lastId current when it
        // runs.
        this.scrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                new KnowledgeListTask(KnowledgeListTask.LOAD_TYPE_LOAD_MORE).execute(new String[0]);
            }
        };
        this.recyclerView.setOnScrollListener(scrollListener);
        this.refreshLayout.setOnRefreshListener(this);
        this.adapter.setOnItemClickListener(new KnowledgeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(Knowledge.this, KnowledgeDetail.class);
                // position indexes items directly because the adapter shows that same list.
                intent.putExtra("id", items.get(position).getId());
                intent.putExtra("title", title);
                startActivity(intent);
            }
        });
        this.backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Knowledge.this.finish();
            }
        });
    }

    /**
     * Restarts paging from scratch: resets the scroll listener, empties the list and requests the
     * first page for selectedTypeId. It runs on the swipe gesture, from showTypes and after a type
     * is picked.
     */
    @Override
    public void onRefresh() {
        scrollListener.reset(0, true);
        refreshLayout.setRefreshing(true);
        items.clear();
        adapter.notifyDataSetChanged();
        int networkType = NetworkUtil.getNetworkType(context);
        // With no network the spinner is stopped and no task starts, so the list stays empty until
        // the next refresh.
        if (NetworkUtil.NETWORK_NONE == networkType) {
            this.showToast(R.string.network_connection_error);
            refreshLayout.setRefreshing(false);
        } else {
            new KnowledgeListTask(KnowledgeListTask.LOAD_TYPE_REFRESH).execute(new String[0]);
        }
    }

    /**
     * Fetches the type list on a background thread, then on the main thread labels the title,
     * refreshes the list and wires the picker. The doInBackground cast from Object[] to String[]
     * holds because execute is called with a String[].
     */
    public class TypeLoadTask extends AsyncTask {

        /**
         * The type whose id equals the server's typeid. It stays null if none matches or parsing
         * fails, and then the title keeps its layout text.
         */
        private EvaluationBean selectedType;

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchTypes((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showTypes((List) result);
        }

        @Override
        protected void onPreExecute() {
            // Calling cancel(true) here means neither doInBackground nor onPostExecute runs, so no
            // refresh happens and the picker is never wired.
            int networkType = NetworkUtil.getNetworkType(context);
            if (NetworkUtil.NETWORK_NONE == networkType) {
                Knowledge.this.showToast(R.string.network_connection_error);
                refreshLayout.setRefreshing(false);
                cancel(true);
            }
        }

        /**
         * typeList is replaced with an empty list before the request, so a failure (no network,
         * bad JSON, a missing key) still returns a list: empty, or holding the types parsed before
         * the error. Expected shape: {"typeid": ..., "array": [{"id": ..., "name": ...}]}.
         */
        protected List<EvaluationBean> fetchTypes(String... params) {
            String data = null;
            boolean isNetworkAvailable = NetworkUtil.getNetworkType(getApplicationContext()) != NetworkUtil.NETWORK_NONE;
            // This runs on the background thread but writes the activity's typeList, which the
            // picker later reads on the main thread.
            Knowledge.this.typeList = new ArrayList<EvaluationBean>();
            if (isNetworkAvailable == true) {
                // Parent id, password and child id come from the login preferences; missing values
                // fall back to an empty string and 0.
                data = knowledgeService.getKnowledgeTypeList(PrefsHolder.loginPrefs.getString("parentsid", ""), PrefsHolder.loginPrefs.getString("parentspwd", ""), PrefsHolder.loginPrefs.getInt("childrenid", 0));
                try {
                    Log.e("know dataString", data+" null");
                    JSONObject jsonObj = new JSONObject(data);
                    // optString gives an empty string when typeid is absent, so the equals check
                    // in the loop does not throw.
                    Knowledge.this.selectedTypeId = jsonObj.optString("typeid");
                    JSONArray jsonArray = jsonObj.getJSONArray("array");
                    for (int i = 0; i < jsonArray.length(); ++i) {
                        JSONObject jsonType = jsonArray.getJSONObject(i);
                        EvaluationBean type = new EvaluationBean();
                        type.setId(jsonType.getString("id"));
                        type.setName(jsonType.getString("name"));
                        Knowledge.this.typeList.add(type);
                        if (selectedTypeId.equals(type.getId())) {
                            selectedType = type;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return Knowledge.this.typeList;
        }

        /**
         * Builds picker choices with one extra leading entry that maps to type id "-1". For types
         * [A, B] the choices are [leading, A, B], and position 2 selects typeList.get(1), which is
         * B.
         */
        protected void showTypes(List<EvaluationBean> result) {
            if (selectedType != null) {
                titleView.setText(selectedType.getName());
            }
            // The first page is requested only now, after fetchTypes has set selectedTypeId.
            Knowledge.this.onRefresh();

            //这里可以传入任何数组
            final String[] choices;
            choices = new String[result.size() + 1];
            choices[0] = "全部";
            for (int i = 0; i < result.size(); ++i) {
                choices[i + 1] = result.get(i).getName();
            }
            // The title only responds to clicks once types have loaded, because the listener is
            // attached here.
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogPlus dialogPlus = DialogPlus.newDialog(context)
                            .setAdapter(new ArrayAdapter<String>(context, R.layout.simple_list_item, choices))
                            .setCancelable(true)
                            .setOnItemClickListener(
                                    new OnDialogItemClickListener() {
                                        @Override
                                        public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                                            dialog.dismiss();
                                            // Position 0 is the leading entry and sets the filter
                                            // to "-1"; other positions are shifted by one into
                                            // typeList.
                                            if (position == 0) {
                                                Knowledge.this.selectedTypeId = "-1";
                                                titleView.setText("全部");
                                            } else {
                                                Knowledge.this.selectedTypeId = typeList.get(position - 1).getId();
                                                titleView.setText(typeList.get(position - 1).getName());
                                            }
                                            // Reloads from the first page under the new filter,
                                            // discarding the pages loaded before.
                                            onRefresh();
                                            dialog.dismiss();
                                        }
                                    }
                            )
                            .setOnCancelListener(new DialogCancelListener() {
                                @Override
                                public void onCancel(DialogPlus dialog) {
                                    // nothing to do here
                                }
                            })
                            .setOnDismissListener(new DialogDismissListener() {
                                @Override
                                public void onDismiss(DialogPlus dialog) {
                                    // nothing to do here
                                }
                            })
                            .setOnClickListener(new DialogClickListener() {
                                @Override
                                public void onClick(DialogPlus dialog) {
                                    // nothing to do here
                                }
                            })
                            .create();
                    dialogPlus.show();
                }
            });
        }
    }

    /**
     * Loads one page of articles. A refresh asks for the first page of selectedTypeId; a load-more
     * also sends lastId. The response is parsed on the main thread and appended to items.
     */
    public class KnowledgeListTask extends AsyncTask {

        /**
         * Unboxed by the switch; a value other than the two constants leaves the response null, so
         * nothing is appended.
         */
        Integer loadType = 0;
        boolean networkMissing = false;

        public final static int LOAD_TYPE_REFRESH = 0;
        public final static int LOAD_TYPE_LOAD_MORE = 2;

        public KnowledgeListTask(int loadType) {
            this.loadType = loadType;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchKnowledge((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            parseKnowledgeList((String) result);
        }

        @Override
        protected void onPreExecute() {
            int networkType = NetworkUtil.getNetworkType(context);
            if (NetworkUtil.NETWORK_NONE == networkType) {
                Knowledge.this.showToast(R.string.network_connection_error);
                refreshLayout.setRefreshing(false);
                // Cancelling before the task runs skips doInBackground and onPostExecute; the
                // spinner was already stopped above.
                cancel(true);
            }
        }

        protected String fetchKnowledge(String... params) {
            boolean isNetworkAvailable = NetworkUtil.getNetworkType(getApplicationContext()) != NetworkUtil.NETWORK_NONE;
            String data = null;
            if (isNetworkAvailable == true) {
                // selectedTypeId and lastId are read on the background thread when the request is
                // made, not when the task was created.
                switch (loadType) {
                    case LOAD_TYPE_REFRESH:
                        data = knowledgeService.getKnowledgeList(PrefsHolder.loginPrefs.getString("parentsid", ""), PrefsHolder.loginPrefs.getString("parentspwd", ""), PrefsHolder.loginPrefs.getInt("childrenid", 0), selectedTypeId);
                        break;
                    case LOAD_TYPE_LOAD_MORE:
                        data = knowledgeService.getKnowledgeLoadMore(PrefsHolder.loginPrefs.getString("parentsid", ""), PrefsHolder.loginPrefs.getString("parentspwd", ""), PrefsHolder.loginPrefs.getInt("childrenid", 0), lastId, selectedTypeId);
                        break;
                }
            } else {
                networkMissing = true;
                if (loadType.intValue() == -1) {
                }
            }
            return data;
        }

        protected void parseKnowledgeList(String result) {
            // The spinner is stopped first, whatever the response holds.
            refreshLayout.setRefreshing(false);
            // A null response (no network, or no matching load type) appends nothing and keeps
            // lastId.
            if (result != null) {
                List<KnowledgeItem> listNew = new ArrayList<KnowledgeItem>();
                try {
                    JSONObject jsonObj = new JSONObject(result);

                    if (jsonObj != null) {
                        // getJSONArray throws when "array" is missing; the catch then leaves
                        // listNew with whatever items were parsed before the error, possibly none.
                        JSONArray jsonArray = jsonObj.getJSONArray("array");
                        for (int i = 0; i < jsonArray.length(); ++i) {
                            JSONObject jsonItem = (JSONObject) jsonArray.opt(i);
                            KnowledgeItem knowledgeItem = new KnowledgeItem();
                            knowledgeItem.setId(jsonItem.optString("id"));
                            knowledgeItem.setTitle(jsonItem.optString("title"));
                            knowledgeItem.setDate(jsonItem.optString("detail"));
                            knowledgeItem.setDate(jsonItem.optString("date"));
                            knowledgeItem.setChildAudio(jsonItem.optString("childaudio"));
                            listNew.add(knowledgeItem);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Appending rather than replacing is what makes load-more extend the list;
                // onRefresh empties it before a fresh first page.
                items.addAll(listNew);
                adapter.notifyDataSetChanged();
                // Example: a page with ids "41" to "50" sets firstId to "41" and lastId to "50",
                // and the next load-more sends "50".
                if (listNew != null && listNew.size() != 0) {
                    lastId = listNew.get(listNew.size() - 1).getId();
                    firstId = listNew.get(0).getId();
                }
            }
        }

    }

}
