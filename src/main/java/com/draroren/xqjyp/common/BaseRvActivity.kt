/*
 * Gives list screens a shared layout with one SuperRecyclerView backed by a MultiTypeAdapter and
 * an Items list. onCreate sets the layout and creates the adapter and items, then runs the
 * subclass's initViews, then sets up the list with the subclass's refresh listener. onResume calls
 * refreshData on every return to the screen, and results reach the list through addData.
 */
package com.draroren.xqjyp.common

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import com.draroren.xqjyp.R
import com.draroren.xqjyp.activity.BaseActivity
import com.malinskiy.superrecyclerview.SuperRecyclerView
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter

/**
 * 让子activity直接使用mRvList和mAdapter,简化了很多代码
 */
abstract class BaseRvActivity : BaseActivity() {

    protected lateinit var mRvList: SuperRecyclerView
    protected lateinit var layoutManager: LinearLayoutManager
    protected lateinit var mAdapter: MultiTypeAdapter
    protected lateinit var mItems: Items

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_func_display)
        mRvList = findViewById(R.id.rv_list)
        layoutManager = LinearLayoutManager(this)
        mAdapter = MultiTypeAdapter()
        mItems = Items()
        // Runs after the fields exist, so subclasses can register binders on mAdapter before
        // initRecyclerView uses it.
        initViews()
        initRecyclerView(mRvList, getRefreshListener(), mAdapter)
    }

    /**
     * 初始化控件,事件,绑定数据适配器
     */
    abstract fun initViews()

    override fun onResume() {
        super.onResume()
        // Fires on every resume, not just the first, so loading belongs in refreshData.
        refreshData()
    }

    /**
     * 第一次请求数据,或者下拉刷新时请求的数据
     * 子类重写
     */
    abstract fun refreshData()

    /**
     * 下拉刷新的监听
     * 子类重写,返回下拉刷新实现
     */
    abstract fun getRefreshListener(): SwipeRefreshLayout.OnRefreshListener?

    /**
     * 显示数据到界面上
     */
    fun <E, T : Collection<out E>> addData(data: T?) {
        // Appends rather than replaces, and a null argument adds nothing but still redraws and
        // shows the list, so a reload has to clear mItems first or entries repeat.
        data?.let { mItems.addAll(it) }
        mAdapter.setItems(mItems)
        mAdapter.notifyDataSetChanged()
        mRvList.showRecycler()
    }
}
