/*
 * Shows one parent's profile: a header row with name and avatar, followed by that parent's
 * stories, paged on demand. Name, avatar and parent id come from the launching intent. The header
 * is the first of the shared items, and the first page is inserted right after it. Each later page
 * is appended, and the last item's id becomes the starting point of the next request. The
 * no-argument loadMore fetches the first page, and scroll-triggered calls fetch the next pages.
 */
package com.draroren.xqjyp.func.home.story;

import android.content.Context;
import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.orhanobut.logger.Logger;
import com.draroren.xqjyp.R;
import com.draroren.xqjyp.activity.BaseActivity;
import com.draroren.xqjyp.api.FamilyApi;
import com.draroren.xqjyp.entity.JsonGenericsSerializator;
import com.draroren.xqjyp.entity.StoryUser;
import com.draroren.xqjyp.entity.StoryUserStoryList;
import com.draroren.xqjyp.entity.StoryUserStoryListDetail;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.zhy.http.okhttp.callback.GenericsCallback;

import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import okhttp3.Call;

public class RatingRecordActivity extends BaseActivity {

    @BindView(R.id.rv_rating_detail)
    SuperRecyclerView mRvRatingDetail;

    private FamilyApi api;
    private Context context;
    private MultiTypeAdapter multiAdapter;
    private Items items;
    private String otherId;
    private String parentName;
    private String avatar;
    /**
     * The id of the last story shown. It is null until the first non-empty page arrives.
     */
    private String lastId;
    private String backTarget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rating_detail);
        ButterKnife.bind(this);
        context = this;
        api = new FamilyApi();
        backTarget = getIntent().getStringExtra("back");
        parentName = getIntent().getStringExtra("parentName");
        otherId = getIntent().getStringExtra("otherId");
        avatar = getIntent().getStringExtra("avatar");
        initViews();
    }

    private void initViews() {
        showBackButton("");
        setTitleText(R.string.parent_detail);
        items = new Items();
        multiAdapter = new MultiTypeAdapter();
        // Each item class is registered with the view provider that draws it, so the items list
        // can hold headers and stories together.
        multiAdapter.register(StoryUser.class, new StoryUserViewProvider());
        multiAdapter.register(StoryUserStoryListDetail.class, new StoryUserStoryListDetailViewProvider(avatar));
        items.add(new StoryUser(parentName, avatar));
        initRecyclerView(mRvRatingDetail, null, multiAdapter);
        // The 10 is the threshold the library uses to ask for more.
        mRvRatingDetail.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                Logger.v("请求更多");
                mRvRatingDetail.showMoreProgress();
                // This always passes one argument, even while lastId is still null, so it always
                // goes to loadMoreFrom and never back to the first-page path.
                loadMore(lastId);
            }
        }, 10);
        mRvRatingDetail.showProgress();
        loadMore();
    }

    /**
     * Any argument means "continue after this id". No argument loads the first page.
     */
    private void loadMore(String... minId) {
        if (minId.length > 0) {
            loadMoreFrom(minId[0]);
        } else {
            loadFirstPage();
        }
    }

    private void loadFirstPage() {
        api.getThisParentStoryList(otherId, new GenericsCallback<StoryUserStoryList>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.e(e, "请求列表更多出错");
                // The recycler is shown on both error and success, so the full-screen progress
                // from initViews always ends.
                mRvRatingDetail.showRecycler();
            }

            @Override
            public void onResponse(StoryUserStoryList response, int id) {
                Logger.v("请求数据");
                if (response != null && response.getData() != null) {
                    List<StoryUserStoryListDetail> detailList = response.getData();
                    if (detailList.size() > 0) {
                        // Index 1 puts the stories after the StoryUser header at index 0.
                        items.addAll(1, detailList);
                        lastId = detailList.get(detailList.size() - 1).getId();
                        multiAdapter.setItems(items);
                        multiAdapter.notifyDataSetChanged();
                    }
                }
                mRvRatingDetail.showRecycler();
            }
        });
    }

    private void loadMoreFrom(String minId) {
        api.getThisParentStoryListMore(otherId, minId, new GenericsCallback<StoryUserStoryList>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.e(e, "请求列表更多出错");
                // The bottom progress is hidden on both error and success, so another scroll can
                // ask again.
                mRvRatingDetail.hideMoreProgress();
            }

            @Override
            public void onResponse(StoryUserStoryList response, int id) {
                Logger.v("请求更多数据");
                mRvRatingDetail.hideMoreProgress();
                if (response != null && response.getData() != null) {
                    List<StoryUserStoryListDetail> detailList = response.getData();
                    if (detailList.size() > 0) {
                        // Appended at the end. Empty pages change neither the items nor lastId.
                        items.addAll(detailList);
                        lastId = detailList.get(detailList.size() - 1).getId();
                        multiAdapter.setItems(items);
                        multiAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }
}
