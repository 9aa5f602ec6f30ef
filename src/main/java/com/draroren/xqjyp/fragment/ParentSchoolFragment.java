/*
 * Shows one category of parenting-school videos as a pull-to-refresh list that loads more items as
 * the user scrolls down. onCreateView builds the list and starts a refresh. ListLoadTask fetches a
 * page on a background thread, or reads the cached first page for the category when there is no
 * network. handleResult then runs on the main thread: it parses the JSON into schoolList, caches
 * refreshed pages and updates the adapter. noMoreData and lastId carry the paging state between
 * loads, and tapping an item opens the detail screen and fires DetailClickTask.
 */
package com.draroren.xqjyp.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.UerbParentsApplication;
import com.draroren.xqjyp.activity.ParentSchoolDetailActivity;
import com.draroren.xqjyp.adapter.SchoolListAdapter;
import com.draroren.xqjyp.api.ParentApi;
import com.draroren.xqjyp.cache.CacheFactory;
import com.draroren.xqjyp.cache.CacheStore;
import com.draroren.xqjyp.entity.ParentSchoolBean;
import com.draroren.xqjyp.prefs.PrefsHolder;
import com.draroren.xqjyp.util.NetworkUtil;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 育儿学堂-->视频课程
 */
@SuppressLint("ValidFragment")
public class ParentSchoolFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    public ParentSchoolFragment() {
    }

    /** The category goes in the arguments, so the page is rebuilt with it when the activity is restored. */
    public ParentSchoolFragment(int cateId) {
        Bundle args = new Bundle();
        args.putInt("cateId", cateId);
        setArguments(args);
    }
    private Context context;
    //查看本地缓存的数据
    private CacheStore cache;
    //判断是否有跟多数据
    private boolean noMoreData = false;
    /**
     * The adapter holds this same list object, so handleResult changes it in place and then
     * notifies the adapter instead of replacing it.
     */
    private List<ParentSchoolBean> schoolList = new ArrayList<>();
    /**
     * Used together with the category id as the key for cached list responses.
     */
    private int cacheSlot = 8;
    //视频id
    private int lastId;
    //视频分类id
    private int cateId;
    //网络接口
    private ParentApi schoolApi;
    //列表适配器
    private SchoolListAdapter adapter;
    //上拉加载刷新视图
    private SuperRecyclerView recyclerView;
    //线性布局管理
    private LinearLayoutManager layoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-argument constructor sets no arguments, so this needs the fragment to have been
        // built with the cateId constructor.
        cateId = getArguments().getInt("cateId");
        context = getActivity();
        schoolApi = new ParentApi(getLanguage());
        cache = CacheFactory.getInstance(UerbParentsApplication.getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.parent_school_detail_fg, container, false);
        initView(view);
        // The first load runs only after initView, because onRefresh does nothing until the
        // adapter exists.
        onRefresh();
        return view;
    }
    /**** 初始化视图**/
    private void initView(View view) {
        //上拉加载刷新视图recyclerview
        recyclerView = (SuperRecyclerView) view.findViewById(R.id.rv_school);
        //线性布局管理
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        //下拉刷新的监听
        recyclerView.setRefreshListener(this);

        //上拉加载监听
        recyclerView.setupMoreListener(new com.malinskiy.superrecyclerview.OnMoreListener() {
            @Override
            public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
                // The next page is asked for only while the device was online and the last
                // response was not empty; otherwise the loading spinner is just hidden.
                if (noMoreData == false) {
                    new ListLoadTask(2).execute();
                } else {
                    recyclerView.hideMoreProgress();
                }
            }
        }, 10);
        //适配器
        adapter = new SchoolListAdapter(context, schoolList);
        //跳转到详情界面
        adapter.setOnItemClickListener(new SchoolListAdapter.OnItemClickListener() {
            /** * 列表条目的点击事件*/
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(context, ParentSchoolDetailActivity.class);
                // The item's fields go to the detail screen as extras, and the click is then
                // reported to the server in the background.
                intent.putExtra("url", schoolList.get(position).videoUrl);
                intent.putExtra("content", schoolList.get(position).videoContent);
                intent.putExtra("title", schoolList.get(position).videoTitle);
                intent.putExtra("id", schoolList.get(position).id);
                intent.putExtra("cateId", cateId);
                startActivity(intent);
                new DetailClickTask(schoolList.get(position).id).execute();
            }
        });
    }

    @Override
    public void onRefresh() {
        // The adapter stays null until initView has run, so a refresh asked for before the view
        // exists is ignored.
        if (schoolList != null && adapter != null) {
            new ListLoadTask(1).execute();
        }
    }

    /***** 列表加载-网络操作（1为刷新，2为加载更多）****/
    public class ListLoadTask extends AsyncTask<String, Object, String> {
        /**
         * Decided on the main thread in onPreExecute and read in doInBackground to choose between
         * cache and network.
         */
        boolean offline = false;
        private int loadType;

        public ListLoadTask(int type) {
            this.loadType = type;
        }

        @Override
        protected void onPreExecute() {
            if (NetworkUtil.getNetworkType(context) == NetworkUtil.NETWORK_NONE) {
                offline = true;
            } else {
                offline = false;
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            if (offline) {//离线时
                // Offline results come only from the cache, so paging is switched off until an
                // online refresh clears this flag.
                noMoreData = true;
                result = cache.getCache(cacheSlot, cateId + "");
            } else {
                if (loadType == 1) {
                    // A refresh starts paging over, so more pages may be asked for again.
                    noMoreData = false;
                    result = schoolApi.getVideoDataList(PrefsHolder.loginPrefs.getString("parentsid", ""), PrefsHolder.loginPrefs.getString("parentspwd", ""), cateId + "");
                } else {
                    // Load-more sends the id of the current last item, so the server returns the
                    // items after it.
                    result = schoolApi.getVideoDataListMore(PrefsHolder.loginPrefs.getString("parentsid", ""), PrefsHolder.loginPrefs.getString("parentspwd", ""), cateId + "", lastId + "");
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            //处理返回结果
            handleResult(result);
        }

        /** * 处理返回结果*/
        protected void handleResult(String result) {
            // Null means the network call failed or no cached copy exists for this category.
            if (result == null) {
                if (recyclerView.getAdapter() != null) {
                    recyclerView.setAdapter(adapter);
                }
                showToast(R.string.network_connection_error);
            } else {
                JSONArray jsonArray = null;
                JSONObject jsonObject = null;
                try {
                    // Only refreshes are cached. The write happens before parsing, so a response
                    // that fails to parse is still stored. The cache entry is updated if it exists
                    // and inserted otherwise.
                    if (loadType == 1) {
                        //缓存list
                        if (cache.hasCache(cacheSlot, cateId + "")) {
                            cache.updateCache(cacheSlot, cateId + "", result);
                        } else {
                            cache.insertCache(cacheSlot, cateId + "", result);
                        }
                    }
                    jsonObject = new JSONObject(result);
                    jsonArray = jsonObject.optJSONArray("data");
                    // An empty page stops paging and leaves the list as it was, so a refresh that
                    // returns no data keeps the old items on screen.
                    if (jsonArray == null || jsonArray.length() == 0) {
                        noMoreData = true;
                        if (recyclerView.getAdapter() != null) {
                            recyclerView.setAdapter(adapter);
                        }
                    } else {
                        // A refresh replaces the list, while load-more appends to it.
                        if (loadType == 1) {
                            schoolList.clear();
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            ParentSchoolBean parentSchoolBean = new ParentSchoolBean();
                            parentSchoolBean.id = jsonArray.getJSONObject(i).optInt("id");
                            parentSchoolBean.cateId = jsonArray.getJSONObject(i).optInt("class_id");
                            parentSchoolBean.videoTitle = jsonArray.getJSONObject(i).optString("title");
                            // Relative paths get a fixed host prefix, and an empty pic_path leaves
                            // the picture URL empty rather than the bare host.
                            if (!TextUtils.isEmpty((jsonArray.getJSONObject(i).optString("pic_path")))) {
                                parentSchoolBean.videoPicUrl = "http://school.example" + jsonArray.getJSONObject(i).optString("pic_path");
                            } else {
                                parentSchoolBean.videoPicUrl ="" ;
                            }
                            parentSchoolBean.videoContent = jsonArray.getJSONObject(i).optString("content");
                            parentSchoolBean.videoUrl = "http://school.example" + jsonArray.getJSONObject(i).optString("video_path");
                            parentSchoolBean.clicks = jsonArray.getJSONObject(i).optInt("clicks");
                            schoolList.add(parentSchoolBean);
                        }
                    }
                    // For example, if the list now ends with id 57, the next load-more sends "57".
                    if(schoolList.size()!=0){
                        lastId = schoolList.get(schoolList.size() - 1).id;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                adapter.notifyDataSetChanged();
                // The adapter is attached to the view on the first result that arrives.
                if (recyclerView.getAdapter() == null) {
                    recyclerView.setAdapter(adapter);
                }
            }
        }
    }
    /**** 点击详情，触发网络操作****/
    class DetailClickTask extends AsyncTask<String, Object, String> {
        private int videoId;
        public DetailClickTask(int videoId) {
            this.videoId=videoId;
        }
        @Override
        protected String doInBackground(String... strings) {
            return recordClick();
        }

        /*** 点击事件*/
        protected String recordClick() {
            return schoolApi.getVideoData(PrefsHolder.loginPrefs.getString("parentsid", ""), PrefsHolder.loginPrefs.getString("parentspwd", ""), videoId + "");
        }
    }
}
