/*
 * Shows three news lists (popular, selected and latest), each in its own RecyclerView, and hands
 * their loading to a presenter. On create it sets the layout, shows the loading state, attaches
 * the adapters and asks the presenter for all three lists. Results come back through the View
 * callbacks, which append items to the matching adapter. The loading, main and no-data panes are
 * switched only through the three show methods, and the presenter decides which one is visible.
 */
package com.torvolin.app.newsList

import android.os.Bundle
import com.torvolin.R
import com.torvolin.app.newsList.adapter.NewsAdapter
import com.torvolin.app.newsList.adapter.PopularNewsAdapter
import com.torvolin.base.BaseActivity
import com.torvolin.model.api.NewsData
import com.torvolin.utilities.ViewUtility
import com.torvolin.utilities.recyclerView.GenericAdapter
import kotlinx.android.synthetic.main.activity_news_list.*

class NewsList : BaseActivity(), NewsListController.View {

    private val presenter by lazy { NewsListPresenter(this) }
    // Lazy so that the synthetic view reference is read only after setContentView has inflated the
    // layout; the first read happens in initController.
    private val popularNewsAdapter: GenericAdapter<NewsData> by lazy {
        GenericAdapter(PopularNewsAdapter(this), rvPopularNews)
    }

    private val selectedNewsAdapter: GenericAdapter<NewsData> by lazy {
        GenericAdapter(NewsAdapter(this, this, isHorizontal = true), rvSelectedNews)
    }

    private val adapter: GenericAdapter<NewsData> by lazy {
        GenericAdapter(NewsAdapter(this, this, isHorizontal = false), rvLastestNews)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news_list)
        ViewUtility.setDarkStatusBarIcon(this)
        initController()
    }

    private fun initController() {
        showLoadingLayout()
        setPagerSnapHelper(rvPopularNews)
        rvPopularNews.adapter = popularNewsAdapter
        rvSelectedNews.adapter = selectedNewsAdapter
        rvLastestNews.adapter = adapter
        ivToolbarBack.setOnClickListener { onBackPressed() }
        // The three requests run independently, so their results can arrive in any order, and each
        // one lands only in its own adapter.
        presenter.getPopularNewsList()
        presenter.getSelectedNewsList()
        presenter.getNewsList()
    }

    override fun addPopularDataToAdapter(data: List<NewsData>) {
        popularNewsAdapter.addAll(data)
    }

    override fun addSelectedDataToAdapter(data: List<NewsData>) {
        selectedNewsAdapter.addAll(data)
    }

    override fun addDataToAdapter(data: List<NewsData>) {
        adapter.addAll(data)
    }

    override fun reloadData() {
        presenter.getNewsList()
    }

    override fun showLoadingLayout() {
        ViewUtility.showLoadingLayout(layoutLoading, layoutMain, null, null, clNoData)
    }

    override fun showMainLayout() {
        ViewUtility.showMainLayout(layoutLoading, layoutMain, null, null, clNoData)
    }

    override fun showNoDataLayout() {
        ViewUtility.showNoDataLayout(layoutLoading, layoutMain, null, null, clNoData)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }
}
