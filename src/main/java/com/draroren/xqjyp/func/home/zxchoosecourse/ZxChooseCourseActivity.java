/*
 * Fetches the course list from CourseApiClient and shows it in a SuperRecyclerView, drawing each
 * ZxCourseBean.Course with ZxCourseViewProvider. onCreate binds the views and, in init, registers
 * the adapter. Only then does onResume call loadCourses, so the adapter always exists before the
 * first fetch. Each response replaces the contents of the shared items list, which then becomes
 * the adapter's data.
 */
package com.draroren.xqjyp.func.home.zxchoosecourse;

import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.orhanobut.logger.Logger;
import com.draroren.xqjyp.R;
import com.draroren.xqjyp.activity.BaseActivity;
import com.draroren.xqjyp.api.CourseApiClient;
import com.draroren.xqjyp.entity.JsonGenericsSerializator;
import com.draroren.xqjyp.entity.ZxCourseBean;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.zhy.http.okhttp.callback.GenericsCallback;

import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import okhttp3.Call;

public class ZxChooseCourseActivity extends BaseActivity {

    @BindView(R.id.rv_list)
    SuperRecyclerView mRvList;

    private MultiTypeAdapter adapter;
    private Items items;
    private CourseApiClient courseApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zx_choose_course);
        // Binding must come before init, because init hands mRvList to initRecyclerView.
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        // If the intent carries no "title" extra, null is passed on to setTitleText.
        String title = getIntent().getStringExtra("title");
        setTitleText(title);
        showBackButton("");
        courseApi = new CourseApiClient();
        items = new Items();
        adapter = new MultiTypeAdapter();
        // Course is the only type registered, so items must hold nothing but Course objects.
        adapter.register(ZxCourseBean.Course.class, new ZxCourseViewProvider());
        initRecyclerView(mRvList, null, adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first start and again every time the user comes back from the detail screen,
        // so the list is refetched from the server each time.
        loadCourses();
    }

    private void loadCourses() {
        // The progress view stays up until one of the callbacks below calls showRecycler.
        mRvList.showProgress();
        courseApi.loadCourses(new GenericsCallback<ZxCourseBean>(new JsonGenericsSerializator()) {
            @Override
            public void onResponse(ZxCourseBean response, int id) {
                showCourses(response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.e(e, "请求课程列表出错");
                // On failure the previous items are left untouched; the progress view is simply
                // swapped back for the list.
                mRvList.showRecycler();
                showToast(R.string.net_error);
            }

            public void showCourses(ZxCourseBean response, int id) {
                // Clearing first makes a reload replace the list instead of appending to it; a
                // null response or null data leaves an empty list on screen.
                items.clear();
                if (response != null && response.getData() != null) {
                    List<ZxCourseBean.Course> courseList = response.getData();
                    items.addAll(courseList);
                }
                adapter.setItems(items);
                adapter.notifyDataSetChanged();// 反映数据变动
                mRvList.showRecycler();
            }
        });
    }
}
