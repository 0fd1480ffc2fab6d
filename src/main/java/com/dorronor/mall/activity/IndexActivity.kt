/*
 * Shows a category list beside a two-column product grid and loads both from the mall endpoints.
 * Startup fetches categories first, and once they arrive, products for the preselected or first
 * category are requested as page 1. Tapping a category reloads page 1 for it, while pull-up
 * loading fetches the next page of the current category and appends it. The listeners and the
 * product response handler share mPage, current_cateId and isLoadMore.
 */
package com.dorronor.mall.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.mall.adapter.IndexCategoryAdapter
import com.dorronor.mall.adapter.IndexProductAdapter
import com.dorronor.mall.model.IndexProductBean
import com.dorronor.mall.model.MallCateBean
import com.niuer.shb.R
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_mall_index.*

import org.json.JSONObject

class IndexActivity : AppCompatActivity() {

    private lateinit var indexCategoryAdapter: IndexCategoryAdapter
    private lateinit var indexProductAdapter: IndexProductAdapter
    /**
     * Category used when requestProductList is called without arguments, taken from the intent
     * extra or, failing that, from the first category returned.
     */
    private var mDefaultCateId = ""
    /**
     * Category the load-more listener pages through, updated on every category tap.
     */
    private var current_cateId = ""
    private var mPage = 1
    /**
     * Tells the product response whether to append to the list or replace it. It is cleared after
     * each append and each failed load-more.
     */
    private var isLoadMore = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mall_index)

        tvTitle.text = "全部分类"

        ivBack.setOnClickListener {
            finish()
        }


        // init cate data
        indexCategoryAdapter = IndexCategoryAdapter()

        // buildIntent adds this extra only when it is non-empty, so its presence marks the
        // category to preselect and load first.
        if (intent.hasExtra("cateId")) {
            val cateId = intent.getStringExtra("cateId").orEmpty()
            indexCategoryAdapter.setSelectCateId(cateId)
            mDefaultCateId = cateId
            current_cateId = mDefaultCateId
        }

        indexCategoryAdapter.setOnItemClickListener(object : IndexCategoryAdapter.OnItemClickListener {
            override fun onClick(item: MallCateBean.ItemsBean) {
                current_cateId = item.cate_id
                // Resetting the page while isLoadMore is false makes the response replace the grid
                // rather than append to it.
                mPage = 1
                requestProductList(current_cateId)
            }
        })

        rvCategory.adapter = indexCategoryAdapter
        rvCategory.layoutManager = LinearLayoutManager(this)

        // init product data
        indexProductAdapter = IndexProductAdapter()
        rvProducts.adapter = indexProductAdapter
        rvProducts.layoutManager = GridLayoutManager(this, 2)


        requestCategory()

        // Only pull-up loading is enabled; there is no pull-down refresh.
        srlMain.setEnableRefresh(false)
        srlMain.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // The page is advanced before the request so a failure can undo it: from mPage 1
                // this asks for page 2, and a failed response sets mPage back to 1, so the next
                // attempt retries page 2.
                mPage++
                isLoadMore = true
                requestProductList(current_cateId, mPage)
            }
        })


    }

    @SuppressLint("CheckResult")
    private fun requestCategory() {
        HttpUtils.postWithObserver("mall/cate/items", "")
                .map {
                    Gson().fromJson<BaseResponse<MallCateBean>>(it,
                            object : TypeToken<BaseResponse<MallCateBean>>() {}.type)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    val items = it.data.items
                    // With an empty category list no product request is made and the grid stays
                    // empty.
                    if (items.isNotEmpty()) {
                        if (TextUtils.isEmpty(mDefaultCateId)) {
                            mDefaultCateId = it.data.items[0].cate_id
                            current_cateId = mDefaultCateId
                        }
                        indexCategoryAdapter.data.addAll(it.data.items)
                        // Called without arguments, so it loads page 1 of mDefaultCateId.
                        requestProductList()
                    }
                }, Consumer<Throwable> { it.printStackTrace() })
    }

    @SuppressLint("CheckResult")
    private fun requestProductList(cateId: String = mDefaultCateId, page: Int = 1) {
        val obj = JSONObject()
        obj.put("cate_id", cateId)
        obj.put("page", page)

        HttpUtils.postWithObserver("mall/product/items", obj.toString())
                .map {
                    Gson().fromJson<BaseResponse<IndexProductBean>>(it,
                            object : TypeToken<BaseResponse<IndexProductBean>>() {}.type)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(Consumer {
                    if (isLoadMore) {
                        srlMain.finishLoadMore()
                        isLoadMore = false
                        indexProductAdapter.data.addAll(it.data.items)
                    } else {
                        indexProductAdapter.data.clearAndAdd(it.data.items)
                    }
                }, Consumer<Throwable> {
                    it.printStackTrace()
                    if (isLoadMore) {
                        srlMain.finishLoadMore(false)
                        isLoadMore = false
                        mPage--
                    }
                })
    }

    companion object {
        @JvmStatic
        fun buildIntent(context: Context, cateId: String? = null): Intent {
            return Intent(context, IndexActivity::class.java).apply {
                if (!cateId.isNullOrEmpty()) {
                    this.putExtra("cateId", cateId)
                }
            }
        }
    }
}
