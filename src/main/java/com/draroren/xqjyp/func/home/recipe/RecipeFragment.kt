/*
 * Shows one day's recipe list for the page's week number, which is sent as the "week" parameter.
 * The returned items are bound through RecipeViewBinder. The week comes from the constructor for
 * new instances and from the arguments when the fragment is rebuilt, and onViewCreated settles it
 * before the first load. The fragment passes itself to setupRecyclerView as the refresh listener,
 * so a pull-to-refresh runs the same load.
 */
package com.draroren.xqjyp.func.home.recipe

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.orhanobut.logger.Logger
import com.draroren.xqjyp.R
import com.draroren.xqjyp.api.FamilyApi
import com.draroren.xqjyp.api.ApiClient
import com.draroren.xqjyp.applySchedulers
import com.draroren.xqjyp.entity.RecipeBean
import com.draroren.xqjyp.fragment.BaseFragment
import com.malinskiy.superrecyclerview.SuperRecyclerView
import io.reactivex.rxkotlin.subscribeBy
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter

/**
 * The lint check is suppressed because the class takes a constructor parameter. The default of 0
 * gives Kotlin a no-argument constructor for the system to use when it rebuilds the fragment.
 */
@SuppressLint("ValidFragment")
class RecipeFragment(private var week: Int = 0) : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {

    lateinit var mRvList: SuperRecyclerView
    val items = Items()
    val adapter = MultiTypeAdapter()

    init {
        Logger.d("被创建 $week")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_recipe, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mRvList = view.findViewById(R.id.rv_list)
        // A page restored by the fragment manager is built without its week: it is in the arguments.
        week = arguments?.getInt("week") ?: week

        // If a bundle exists but lacks "week", getInt gives 0 rather than the constructor value.
        adapter.register(RecipeBean.Data::class.java, RecipeViewBinder())
        setupRecyclerView(mRvList, this, adapter)
        // Progress is shown here because the doOnSubscribe step in loadRecipes does nothing.
        mRvList.showProgress();
        loadRecipes()
    }

    private fun loadRecipes() {
        val map = FamilyApi.buildCommonParams()
        // The week is sent as a decimal string, so the third tab sends "2".
        map.put("week", week.toString())

        // Each response replaces the whole list: items are cleared, refilled and handed back to
        // the adapter. mRvList.showRecycler() runs after both success and error.
        ApiClient.getWebService().getOneDayRecipe(map)
                .applySchedulers()
                .doOnSubscribe {

                }
                .subscribeBy(
                        onNext = {
                            items.clear()
                            items.addAll(it.data);
                            adapter.setItems(items)
                            adapter.notifyDataSetChanged()
                            mRvList.showRecycler()
                        },
                        onError = {
                            Logger.e(it, "");
                            mRvList.showRecycler()
                        }
                )
    }

    /**
     * A pull-to-refresh reruns the full load, and the reply replaces the list.
     */
    override fun onRefresh() {
        loadRecipes()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * The week goes into both the constructor and the arguments. The field serves this
         * instance at once, and the bundle is what remains when the system rebuilds the fragment
         * with the default 0.
         */
        fun newInstance(week: Int): RecipeFragment {
            val fragment = RecipeFragment(week)
            fragment.arguments = Bundle().apply { putInt("week", week) }
            return fragment
        }
    }
}
