/*
 * Builds a mall page from its modules. onViewCreated posts the pageId argument to mall/page/items
 * and, on the main thread, passes each object in data.items in order to showModule. showModule
 * reads the module's name and settings with Gson and picks an adapter and a column count. show
 * then appends a new RecyclerView for it to llModules, so the modules stack in the server's order.
 * Unknown modules or styles add nothing.
 */
package com.dorronor.mall.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.mall.adapter.CommonRecyclerAdapter
import com.dorronor.mall.adapter.HpBargainListAdapter
import com.dorronor.mall.adapter.HpCouponAreaAdapter
import com.dorronor.mall.adapter.HpGoodsCardAdapter
import com.dorronor.mall.adapter.HpGoodsListAdapter
import com.dorronor.mall.adapter.HpRecommendCardAdapter
import com.dorronor.mall.adapter.HpRecommendLargeAdapter
import com.dorronor.mall.model.GoodsBean
import com.dorronor.mall.model.HpActivityBean
import com.dorronor.mall.model.HpBargainBean
import com.dorronor.mall.model.HpRecommendBean
import com.niuer.shb.R

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_mall.*

import org.json.JSONObject

/** A mall page: each of its modules in order, as a list with the adapter that the module's settings pick. */
class MallFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_mall, container, false)

    @SuppressLint("CheckResult")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val obj = JSONObject()
        // No "pageId" (the home page) sends no page_id.
        obj.put("page_id", arguments?.getString("pageId"))
        HttpUtils.postWithObserver("mall/page/items", obj.toString())
                .map {
                    // The TypeToken keeps JsonObject as the type of data, so each module stays raw
                    // JSON until showModule knows which bean fits it.
                    Gson().fromJson<BaseResponse<JsonObject>>(it,
                            object : TypeToken<BaseResponse<JsonObject>>() {}.type)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    it.data.getAsJsonArray("items").forEach { module -> showModule(module.asJsonObject) }
                }, Consumer<Throwable> { it.printStackTrace() })
    }

    private fun showModule(module: JsonObject) {
        val gson = Gson()
        // A module with no "module" key, or with a name not listed here, matches no branch and is
        // dropped.
        when (module.get("module")?.asString) {
            "coupon" -> show(HpCouponAreaAdapter(), gson.fromJson(module, HpActivityBean::class.java).content, 1)
            "bargain" -> gson.fromJson(module, HpBargainBean::class.java).run {
                show(HpBargainListAdapter(is_show, new_type, show_btn), items, 1)
            }
            "goods" -> gson.fromJson(module, GoodsBean::class.java).run {
                // style picks the layout: "card" lays goods two to a row and "list" one to a row;
                // any other style shows nothing.
                when (style) {
                    "card" -> show(HpGoodsCardAdapter(hide_button, show_type, new_type), items, 2)
                    "list" -> show(HpGoodsListAdapter(hide_button, show_type, new_type), items, 1)
                }
            }
            "recommend" -> gson.fromJson(module, HpRecommendBean::class.java).run {
                // For recommendations, "card" gives two columns and "large" gives one; other
                // styles are skipped.
                when (style) {
                    "card" -> show(HpRecommendCardAdapter(is_show, new_type, show_btn), items, 2)
                    "large" -> show(HpRecommendLargeAdapter(is_show, new_type, show_btn), items, 1)
                }
            }
        }
    }

    private fun <T> show(adapter: CommonRecyclerAdapter<T>, items: List<T>, columns: Int) {
        // data is filled before the adapter is attached, so the RecyclerView reads the full list
        // on its first layout.
        adapter.data.addAll(items)
        llModules.addView(RecyclerView(requireContext()).apply {
            layoutManager = GridLayoutManager(context, columns)
            // With nested scrolling off, this list does not claim scroll gestures for itself when
            // it sits inside a scrolling parent.
            isNestedScrollingEnabled = false
            this.adapter = adapter
        })
    }
}
