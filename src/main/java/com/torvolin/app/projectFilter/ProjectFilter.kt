/*
 * Shows a filter screen with two rows, lets the user pick a category from a single-choice dialog,
 * and shows a formatted total count. Row clicks from the adapter go to showSingleChooseDialog,
 * which opens the category dialog. A choice is stored in the presenter's categorySelectedPosition,
 * written into the row at adapter position 1, and followed by a recount. The presenter owns the
 * selected index and the category list, while this class owns only the row models.
 */
package com.torvolin.app.projectFilter

import android.app.AlertDialog
import android.os.Bundle
import android.view.animation.AnimationUtils

import androidx.recyclerview.widget.LinearLayoutManager

import com.torvolin.R
import com.torvolin.base.BaseActivity
import com.torvolin.model.app.FilterModel
import com.torvolin.utilities.Utility
import com.torvolin.utilities.recyclerView.GenericAdapter
import com.torvolin.app.projectFilter.adapter.ProjectFilterAdapter

import kotlinx.android.synthetic.main.activity_filter.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ProjectFilter : BaseActivity(), ProjectFilterController.View {
    /**
     * Built on first use in onInitialize; each row click reports a code that is routed to
     * showSingleChooseDialog.
     */
    private val filterAdapter : GenericAdapter<FilterModel> by lazy {
        GenericAdapter(ProjectFilterAdapter(this@ProjectFilter) {
            code -> showSingleChooseDialog(code)
        })
    }
    /**
     * Holds categorySelectedPosition, which the history restore, the dialog and reset all read or
     * write.
     */
    internal val presenter : ProjectFilterPresenter by lazy {
        ProjectFilterPresenter(this, this)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before onInitialize and onClick, since both touch its views.
        setContentView(R.layout.activity_filter)
        onInitialize()
        onClick()
    }

    private fun onInitialize() {
        // Dispatchers.Main dispatches this block, so the adapter setup below runs first and row 1
        // already exists when the block writes to it.
        CoroutineScope(Dispatchers.Main).launch {
            // Categories are loaded first: the history is looked up in them.
            val categories = presenter.getCategories()
            val params = intent.getSerializableExtra("params") as HashMap<String, Any>?
            presenter.filterHistory(params)
            if(params != null) {
                // A null description becomes an empty label, so the array keeps one entry per
                // category and indices still match.
                val item = categories.map { it.category_desc ?: "" }.toTypedArray()
                // Guards against an index that does not fit the loaded list, for example -1, or 5
                // with only 3 categories.
                if(presenter.categorySelectedPosition in item.indices) {
                    // the category row sits at adapter position 1
                    onDialogSelected(item, presenter.categorySelectedPosition, 1)
                }
                updateAdapterData()
            }
        }

        tvToolbarTitle.text = getString(R.string.filter)
        rvFilter.layoutManager = LinearLayoutManager(this@ProjectFilter)
        rvFilter.adapter = filterAdapter
        filterAdapter.addAll(generate())
    }

    private fun onClick() {
        ivToolbarBack.setOnClickListener {
            onBackPressed()
        }

        tvResult.setOnClickListener {
            presenter.goBackToProject()
        }

        tvReset.setOnClickListener {
            resetFilter()
        }
    }

    private fun resetFilter() {
        CoroutineScope(Dispatchers.Main).launch {
            presenter.resetData()
            // The category row at adapter position 1 goes back to its "All" label.
            (filterAdapter.getData(1) as FilterModel).value = null
            updateAdapterData()
        }
    }

    internal suspend fun updateAdapterData() {
        tvTotal.text = getString(R.string.result)
        // Redraws every row, so values changed directly on the models become visible.
        filterAdapter.notifyDataSetChanged()
    }

    /**
     * List data
     */
    private fun generate() : List<FilterModel> {
        // The first model added sits at index 0 and the second at index 1; other methods treat
        // index 1 as the category row.
        val list = ArrayList<FilterModel>()
        val title = FilterModel(10)
        val description = FilterModel(2)

        list.add(title)
        list.add(description)

        return list
    }

    /**
     * View implementation function
     */
    override fun successGetTotalData(totalData: Int) {
        setViewGone(layoutLoading)
        val animShake = AnimationUtils.loadAnimation(this, R.anim.shake)
        tvTotal.text = Utility.convertToPriceFormatWithoutCurrency(totalData.toString())
        tvTotal.startAnimation(animShake)
    }

    /**
     * View and show Dialog
     */
    internal fun showSingleChooseDialog(code : Int){
        // The loading view is shown before dispatching, and only code 1 leads on to a dialog.
        setViewVisible(layoutLoading)
        // code 1 opens the category chooser
        when(code) {
            1 -> showCategoryDialog()
        }
    }

    internal fun showDialog(dialogTitle: Int, dialogItem: Array<String>, selectedPosition : Int, onClickEvent: (position : Int) -> Unit) {
        val dialog : AlertDialog.Builder = AlertDialog.Builder(this)
        dialog.setTitle(dialogTitle)
        // The checked item starts at selectedPosition; choosing any item reports its index, then
        // closes the dialog at once.
        dialog.setSingleChoiceItems(dialogItem, selectedPosition) { dialog, i ->
            onClickEvent(i)
            dialog.dismiss()
        }.create().show()
    }


    internal fun onDialogSelected(item: Array<String>, selectedPosition: Int, adapterPosition : Int) {
        (filterAdapter.getData(adapterPosition) as FilterModel).value = item[selectedPosition]
        filterAdapter.notifyItemChanged(adapterPosition)
    }

    private fun showCategoryDialog() {
        CoroutineScope(Dispatchers.Main).launch {
            val data = presenter.getCategories()
            val item = data.map {
                it.category_desc!!
            }.toTypedArray()
            showDialog(R.string.choose_category, item, presenter.categorySelectedPosition) {
                position -> presenter.categorySelectedPosition = position
                // the category row sits at adapter position 1
                onDialogSelected(item, position, 1)
                // The recount runs after the presenter has the new position, so it uses the new
                // choice.
                presenter.countTotalFilterData()
            }
            // Loading is hidden once the dialog is shown, not after a choice is made.
            setViewGone(layoutLoading)
        }
    }

}
