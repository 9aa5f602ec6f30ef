/*
 * Shows a paged list of health-check records: the first page is fetched in onResume and on
 * refresh, and more pages are appended when the list's more-listener fires. Both paths go through
 * requestList, which picks a first-page or next-page request by whether an id is passed. The
 * shared items list and lastId carry state between calls. A first-page response replaces the
 * items, a next-page response appends to them, and each non-empty page moves lastId to its final
 * record's id, which the next load-more sends. Rows are drawn by PhysicalExaminationViewProvider.
 */
package com.draroren.xqjyp.func.home.physical;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.draroren.xqjyp.R;
import com.draroren.xqjyp.activity.BaseActivity;
import com.draroren.xqjyp.api.ParentApi;
import com.draroren.xqjyp.entity.HealthBean;
import com.draroren.xqjyp.entity.JsonGenericsSerializator;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.zhy.http.okhttp.callback.GenericsCallback;

import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import okhttp3.Call;

public class PhysicalExaminationActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.rv_health_list)
    SuperRecyclerView mRvHealthList;
    private ParentApi api;
    private Items items;
    private MultiTypeAdapter adapter;
    /**
     * Id of the last record loaded so far; it only changes when a response holds at least one
     * record, so an empty page leaves it as it was and the next load-more asks with the same id
     * again.
     */
    private String lastId = "";
    private boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medical_examination);
        ButterKnife.bind(this);
        api = new ParentApi(getLanguage());
        initView();
    }

    private void initView() {
        showBackButton("");
        mTvTitle.setText(getIntent().getStringExtra("title"));
        // The 10 passed below is how close to the end of the list, in items, SuperRecyclerView
        // gets before it asks for more; each ask sends the current lastId.
        mRvHealthList.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                requestList(lastId);
            }
        }, 10);
        adapter = new MultiTypeAdapter();
        items = new Items();
        // Only HealthBean.Health is registered, so every object put into items must be of that
        // type for the adapter to draw it.
        adapter.register(HealthBean.Health.class, new PhysicalExaminationViewProvider(PhysicalExaminationActivity.this));
        initRecyclerView(mRvHealthList, this, adapter);
        // The progress view stays until the first-page request answers; both of its callbacks call
        // showRecycler.
        mRvHealthList.showProgress();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to the screen, not just the first, so coming back from the detail
        // screen reloads page one and drops any pages appended by load-more.
        requestList();
    }

    // No argument reloads the first page; an id loads the page after that item
    private void requestList(String... minid) {

        try {

            if (minid.length == 0) {
                api.getHealthData(new GenericsCallback<HealthBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onResponse(HealthBean response, int id) {
                        com.orhanobut.logger.Logger.d(new Gson().toJson(response));
                        mRvHealthList.showRecycler();
                        if (response != null && response.getData() != null) {

                            List<HealthBean.Health> healths = response.getData();
                            // Clearing before adding makes a first-page response replace the list
                            // instead of stacking a second copy, as a reload on resume would
                            // otherwise do.
                            items.clear();
                            items.addAll(healths);
                            if (!healths.isEmpty()) {
                                // For a page whose records end with id "57", lastId becomes "57",
                                // and that is what the next load-more sends.
                                lastId = healths.get(healths.size() - 1).getId();
                            }
                            adapter.setItems(items);
                            adapter.notifyDataSetChanged();

                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        mRvHealthList.showRecycler();

                    }
                });
            } else {
                api.getHealthData(new GenericsCallback<HealthBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onResponse(HealthBean response, int id) {

                        // The footer progress is hidden on success and on error alike, so the list
                        // can ask for more again.
                        mRvHealthList.hideMoreProgress();
                        if (response != null && response.getData() != null) {

                            List<HealthBean.Health> healths = response.getData();
                            // No clear here: the next page is appended after the records already
                            // shown.
                            items.addAll(healths);
                            if (!healths.isEmpty()) {
                                lastId = healths.get(healths.size() - 1).getId();
                            }
                            adapter.setItems(items);
                            adapter.notifyDataSetChanged();

                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        com.orhanobut.logger.Logger.e(e, "请求更多出错");
                        mRvHealthList.hideMoreProgress();
                    }
                }, minid[0]);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onRefresh() {
        // A refresh reloads the first page the same way onResume does.
        requestList();
    }


}
