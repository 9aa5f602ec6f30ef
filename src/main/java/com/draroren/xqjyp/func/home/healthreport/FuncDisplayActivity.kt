/*
 * Shows one kind of health record, chosen by the "func_type" extra: 0 for temperature and 1 for
 * height and weight. initViews reads the extra and registers the matching item binder on the
 * inherited adapter. It then sets mTimestamp to now and builds a date picker that opens from the
 * header button. Picking a date overwrites mTimestamp and calls refreshData, which sends the
 * request for the current type. Each loader sends the common params plus "time", and its reply
 * replaces the list. mTimestamp is set before the picker exists, so any request has a time value.
 */
package com.draroren.xqjyp.func.home.healthreport

import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.orhanobut.logger.Logger
import com.google.gson.Gson
import com.draroren.xqjyp.R
import com.draroren.xqjyp.api.FamilyApi
import com.draroren.xqjyp.api.ApiClient
import com.draroren.xqjyp.common.BaseRvActivity
import com.draroren.xqjyp.entity.ChildHwData
import com.draroren.xqjyp.entity.ChildTempData
import com.draroren.xqjyp.prefs.ConfigFlags
import com.draroren.xqjyp.subscribeWithLifecycle
import com.draroren.xqjyp.util.DateUtils
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.util.Calendar
import java.util.Date
import java.util.HashMap

class FuncDisplayActivity : BaseRvActivity() {
    /**
     * Stays -1 until initViews reads the extra. A missing or unknown type keeps -1, and then both
     * initViews and refreshData show an error toast.
     */
    private var funcType = -1;
    private lateinit var mPickerView: TimePickerView
    /**
     * Seconds since the epoch as a decimal string, sent as the "time" parameter. Being lateinit,
     * it must be assigned before buildRequestParams reads it.
     */
    private lateinit var mTimestamp: String;


    override fun initViews() {
        showBackButton("");
        setTitleText(intent.getStringExtra("title"));
        funcType = intent.getIntExtra("func_type", -1);
        setRightButton(R.drawable.btn_header_attandence, View.OnClickListener {
            // mPickerView is assigned further down in this method. A click can only arrive after
            // initViews returns, so it is set by then.
            mPickerView.show();
        });

        // Chooses the picker columns: year and month for temperature, year only for height and
        // weight.
        val flags: BooleanArray;
        when (funcType) {
            0 -> {
                Logger.d("体温按月查看");
                mAdapter.register(ChildTempData.Data::class.java, ChildTempDataViewBinder());
                flags = ConfigFlags.flagsYearMonth;
            }
            1 -> {
                Logger.d("身高体重按年查看");
                mAdapter.register(ChildHwData.Data::class.java, ChildHwDataViewBinder());
                flags = ConfigFlags.flagsYear;
            }
            else -> {
                flags = ConfigFlags.flagsAll;
                showToast("错误！");
            }
        }

        setTimestampToNow()

        val selectedDate = Calendar.getInstance()
        selectedDate.time = Date()

        // the range starts in January four years back
        val startDate = Calendar.getInstance()
        // Calendar months start at 0, so 0 is January. Day of month and time of day stay as they
        // are today. For example, with today being the 15th in year Y, the start becomes January
        // 15 of Y-4.
        startDate.set(selectedDate.get(Calendar.YEAR) - 4, 0, selectedDate.get(Calendar.DAY_OF_MONTH))

        val endDate = Calendar.getInstance()
        // The range ends today, so no later date can be picked.
        endDate.set(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH))

        mPickerView = com.bigkoo.pickerview.builder.TimePickerBuilder(this, object : OnTimeSelectListener {
            override fun onTimeSelect(date: Date?, v: View?) {//选中事件回调
                // From here on, every request sends the picked moment instead of the time the
                // screen opened.
                mTimestamp = DateUtils.toTimestamp(date);
                DateUtils.formatTime(mTimestamp.toLong() * 1000, "yyyy-MM");
                refreshData();
            }
        }).setType(flags).isCyclic(true).isDialog(false).setDate(selectedDate).setRangDate(startDate, endDate).build();
    }

    private fun setTimestampToNow() {
        // Integer division drops the milliseconds, so 1700000123456 ms becomes "1700000123".
        mTimestamp = (System.currentTimeMillis() / 1000).toString();
    }

    override fun refreshData() {
        when(funcType){
            0 -> loadTemperature();
            1 -> loadHeightWeight();
            else -> {
                showToast("错误！");
            }
        }
    }

    fun loadTemperature() {
        // While the request runs, the list shows progress. A reply clears mItems before addData,
        // so each response replaces the list instead of appending. An error only switches the view
        // back to the list and leaves the old items shown.
        subscribeWithLifecycle(
            ApiClient.getWebService().getChildTemp(buildRequestParams()),
            object: Observer<ChildTempData> {
                override fun onComplete() {}

                override fun onSubscribe(d: Disposable) {
                    mRvList.showProgress();
                }

                override fun onNext(t: ChildTempData) {
                    Logger.d(Gson().toJson(t));
                    mItems.clear();
                    addData(t.data);
                }

                override fun onError(e: Throwable) {
                    Logger.e(e, "onError");
                    mRvList.showRecycler();
                }

            }
        );
    }

    fun loadHeightWeight() {
        subscribeWithLifecycle(
                ApiClient.getWebService().getChildHw(buildRequestParams()),
                object: Observer<ChildHwData> {

                    override fun onComplete() {}

                    override fun onSubscribe(d: Disposable) {
                        mRvList.showProgress()
                    }

                    override fun onNext(t: ChildHwData) {
                        Logger.d(Gson().toJson(t));
                        mItems.clear();
                        addData(t.data);
                    }

                    override fun onError(e: Throwable) {
                        Logger.e(e, "onError");
                        mRvList.showRecycler()
                    }

                }
        );
    }

    /**
     * Adds "time" to the common params and returns that map. Setting the key again replaces the
     * old value.
     */
    private fun buildRequestParams(): HashMap<String, String> {
        val map = FamilyApi.buildCommonParams();
        map.put("time", mTimestamp);
        Logger.d(map.toString());
        return map;
    }

    /**
     * This screen supplies no pull-to-refresh listener. The reloads it triggers itself come from
     * picking a date.
     */
    override fun getRefreshListener(): SwipeRefreshLayout.OnRefreshListener? = null;
}
