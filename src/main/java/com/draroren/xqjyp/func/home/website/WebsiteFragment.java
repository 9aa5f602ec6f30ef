/*
 * Shows one category's websites in a SuperRecyclerView. The first page loads when the view is
 * created, the list reloads on refresh, and the next page is appended when the list asks for more.
 * websites holds the loaded entries, and items is rebuilt from it after each successful response
 * before the adapter redraws. The first load switches from the progress view to the list on
 * success, error or parse failure alike. Paging likewise pairs showMoreProgress with
 * hideMoreProgress.
 */
package com.draroren.xqjyp.func.home.website;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.orhanobut.logger.Logger;
import com.google.gson.Gson;
import com.draroren.xqjyp.R;
import com.draroren.xqjyp.api.FamilyApi;
import com.draroren.xqjyp.entity.Website;
import com.draroren.xqjyp.entity.WebsiteBean;
import com.draroren.xqjyp.fragment.BaseFragment;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import okhttp3.Call;

/**
 * Lists the websites of one category. typeId is set by the one-argument constructor, which also
 * keeps it in the arguments for a fragment that the no-argument one restores.
 */
@SuppressLint("ValidFragment")
public class WebsiteFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, OnMoreListener {

    @BindView(R.id.rv_website)
    SuperRecyclerView mRvWebsite;
    /**
     * Set by ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;

    FamilyApi requester;
    private Context context;
    private Items items;
    private MultiTypeAdapter adapter;
    private List<Website> websites = new ArrayList<>();
    private Gson gson;
    /**
     * Id of the last loaded website at the moment more was asked; it is sent with the paging
     * request.
     */
    private String lastId;

    private String typeId;

    public WebsiteFragment() {
    }

    public WebsiteFragment(String id) {
        typeId = id;
        Bundle args = new Bundle();
        args.putString("typeid", id);
        setArguments(args);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_website_list, container, false);
        unbinder = ButterKnife.bind(this, view);
        setupViews();
        return view;
    }

    private void setupViews() {
        // The "typeid" argument wins when present. Without arguments the value the constructor
        // stored stays, which is null after the no-argument constructor.
        typeId = getArguments() != null ? getArguments().getString("typeid") : typeId;
        requester = new FamilyApi();
        context = getActivity();
        items = new Items();
        gson = new Gson();
        adapter = new MultiTypeAdapter();
        // Website rows are drawn by WebsiteViewProvider. It gets the activity, which it also uses
        // to start the detail screen.
        adapter.register(Website.class, new WebsiteViewProvider(getActivity()));
        setupRecyclerView(mRvWebsite, this, adapter);
        // The progress view stays until the first response or error calls showRecycler.
        mRvWebsite.showProgress();
        mRvWebsite.setOnMoreListener(this);

        loadWebsites();
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // unbind() sets mRvWebsite to null, which the request callbacks check before touching the
        // list.
        unbinder.unbind();
    }

    public void loadWebsites() {
        requester.getWebsiteList(typeId, new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                Logger.d(response);
                try {

                    WebsiteBean bean = gson.fromJson(response, WebsiteBean.class);
                    if (bean.getStatus().equals("1")) {

                        // Clearing first makes a refresh replace the list. Example: 10 loaded and
                        // a refresh returning 10 leaves 10, not 20.
                        websites.clear();
                        websites.addAll(bean.getData());
                        Logger.d(websites);
                        items.clear();
                        items.addAll(websites);
                        adapter.setItems(items);
                        adapter.notifyDataSetChanged();
                    } else {
                        Logger.d("没有数据");
                    }
                } catch (Exception e) {
                    Logger.e(e,"出错了");
                }
                // The view may be gone (unbound in onDestroyView) before the answer comes.
                if (mRvWebsite != null) {
                    mRvWebsite.showRecycler();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                if (mRvWebsite != null) {
                    mRvWebsite.showRecycler();
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        loadWebsites();
    }

    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
        // The counts passed in are not used. The next page is chosen by the last loaded id.
        mRvWebsite.showMoreProgress();
        loadMoreWebsites();
    }

    /**
     * With nothing loaded there is no last id to send, so no request is made. mRvWebsite.hideMoreProgress() is
     * still called, as it is on every other path.
     */
    private void loadMoreWebsites() {
        if (websites.size()!=0) {
            // Example: if the last loaded entry has id "57", lastId becomes "57".
            lastId = websites.get(websites.size()-1).getId();
            requester.getWebsiteList(typeId, new StringCallback() {
                @Override
                public void onResponse(String response, int id) {
                    Logger.d(response);

                    try {

                        WebsiteBean bean = gson.fromJson(response, WebsiteBean.class);
                        if (bean.getStatus().equals("1")) {
                            // The new page is appended to what is held. Example: 10 loaded plus a
                            // page of 10 gives 20 entries, and items is rebuilt to the same 20.
                            websites.addAll(bean.getData());
                            Logger.d(websites);
                            // items mirrors websites, so rebuild it instead of appending the whole list again
                            items.clear();
                            items.addAll(websites);
                            adapter.setItems(items);
                            adapter.notifyDataSetChanged();
                        } else {
                            Logger.d("没有更多数据");
                        }
                    } catch (Exception e) {
                        Logger.e(e,"更多数据,Gson解析出错?");
                    }
                    if (mRvWebsite != null) {
                        mRvWebsite.hideMoreProgress();
                    }
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    if (mRvWebsite != null) {
                        mRvWebsite.hideMoreProgress();
                    }
                    Logger.e(e,"请求更多数据出错");
                }
            },lastId);
        }else {
            mRvWebsite.hideMoreProgress();
        }
    }


}
