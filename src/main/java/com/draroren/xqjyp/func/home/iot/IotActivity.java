/*
 * Shows the latest indoor environment readings for the device id stored in login preferences.
 * onCreate binds the layout and registers IotViewProvider for DeviceBean.PointBean rows. Each
 * onResume and each refresh fetches the environment record through FamilyApi. A successful
 * response updates the timestamp header and replaces the list contents, while a non-success status
 * is shown as a toast. After a response or an error, the progress view is swapped back to the
 * list.
 */
package com.draroren.xqjyp.func.home.iot;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.draroren.xqjyp.R;
import com.draroren.xqjyp.activity.BaseActivity;
import com.draroren.xqjyp.api.FamilyApi;
import com.draroren.xqjyp.entity.DeviceBean;
import com.draroren.xqjyp.entity.IotBean;
import com.draroren.xqjyp.entity.JsonGenericsSerializator;
import com.draroren.xqjyp.prefs.PrefsHolder;
import com.draroren.xqjyp.util.DateUtils;
import com.draroren.xqjyp.util.JsonUtils;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.zhy.http.okhttp.callback.GenericsCallback;

import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import okhttp3.Call;

public class IotActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.tv_back)
    TextView mTvBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_time)
    TextView mTvTime;
    @BindView(R.id.rv_record_list)
    SuperRecyclerView mRvRecordList;

    private FamilyApi iotApi;
    private MultiTypeAdapter adapter;
    /**
     * A single Items list is reused across loads; it is cleared and refilled rather than replaced.
     */
    private Items pointItems;
    private String deviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iot);
        ButterKnife.bind(this);

        iotApi = new FamilyApi();
        // Empty string when no device id was saved; it is passed to the request unchanged.
        deviceId = PrefsHolder.loginPrefs.getString("device_id", "");
        initView();
    }

    private void initView() {
        mTvTitle.setText("室内环境");

        pointItems = new Items();
        adapter = new MultiTypeAdapter();
        adapter.register(DeviceBean.PointBean.class, new IotViewProvider(this));
        initRecyclerView(mRvRecordList, this, adapter);
        mRvRecordList.showProgress();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here instead of in onCreate refreshes the data each time the screen returns to
        // the foreground.
        loadData();
    }

    private void loadData() {
        iotApi.getEnvironmentRecord(deviceId, new GenericsCallback<IotBean>(new JsonGenericsSerializator()) {
            @Override
            public void onResponse(IotBean response, int id) {
                handleResponse(response, id);
            }


            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.e(e, "错误:");
                mRvRecordList.showRecycler();
                showToast(R.string.net_error);
            }

            public void handleResponse(IotBean response, int id) {
                if (response.getStatus().equals("success")) {
                    // The payload is serialized back to JSON and parsed as DeviceBean, which turns
                    // the loosely typed data into the concrete model.
                    String iotJsonData = JsonUtils.toJson(response.getData());
                    DeviceBean deviceBean = JsonUtils.fromJson(iotJsonData, DeviceBean.class);


                    // The timestamp is in seconds, and multiplying by 1000L gives the milliseconds
                    // that formatTime takes; for example, "1500000000" becomes 1500000000000.
                    mTvTime.setText(DateUtils.formatTime(Long.valueOf(deviceBean.getTimestamp()) * 1000L, "yyyy-MM-dd HH:mm:ss"));

                    List<DeviceBean.PointBean> pointBeanList = deviceBean.getValues();
                    // Clearing before addAll makes each load replace the rows instead of appending
                    // duplicates.
                    pointItems.clear();
                    pointItems.addAll(pointBeanList);
                    adapter.setItems(pointItems);
                    adapter.notifyDataSetChanged();
                } else {
                    // Any status other than "success" is shown to the user verbatim.
                    showToast(response.getStatus());
                }

                mRvRecordList.showRecycler();
            }
        });
    }

    @Override
    public void onRefresh() {
        loadData();
    }


    @OnClick(R.id.tv_back)
    public void onViewClicked() {
        finish();
    }
}
