/*
 * Runs the listing filter screen: a list of filter rows backed by FilterModel items, with a
 * presenter that keeps the request parameter map, each field's chosen index and the fetched
 * categories. On start it asks the presenter for categories, fills the rows from the "param" map
 * passed in the intent, restores saved choice indexes and shows any total passed in. Each change,
 * whether from a row callback or a choice dialog, updates the row model, records the value and
 * index in the presenter, then requests a fresh total, which comes back through setResultFilter.
 * Reset clears rows and parameters and asks for the total again.
 */
package com.torvolin.app.listing.listingFilter

import android.os.Bundle
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvolin.R
import com.torvolin.app.listing.adapter.ListingFilterAdapter
import com.torvolin.app.listing.listingFilter.ListingFilterController.Companion.PARAM_BATHROOM
import com.torvolin.app.listing.listingFilter.ListingFilterController.Companion.PARAM_BEDROOM
import com.torvolin.app.listing.listingFilter.ListingFilterController.Companion.PARAM_BUILD_WIDTH_MAX
import com.torvolin.app.listing.listingFilter.ListingFilterController.Companion.PARAM_BUILD_WIDTH_MIN
import com.torvolin.app.listing.listingFilter.ListingFilterController.Companion.PARAM_CATEGORY
import com.torvolin.app.listing.listingFilter.ListingFilterController.Companion.PARAM_CONDITION
import com.torvolin.app.listing.listingFilter.ListingFilterController.Companion.PARAM_LAND_WIDTH_MAX
import com.torvolin.app.listing.listingFilter.ListingFilterController.Companion.PARAM_LAND_WIDTH_MIN
import com.torvolin.app.listing.listingFilter.ListingFilterController.Companion.PARAM_LISTING_FOR
import com.torvolin.app.listing.listingFilter.ListingFilterController.Companion.PARAM_PMAX
import com.torvolin.app.listing.listingFilter.ListingFilterController.Companion.PARAM_PMIN
import com.torvolin.app.listing.listingFilter.ListingFilterController.Companion.PARAM_TOTAL_FLOOR
import com.torvolin.base.BaseActivity
import com.torvolin.model.app.FilterModel
import com.torvolin.utilities.Utility
import com.torvolin.utilities.ViewUtility
import com.torvolin.utilities.recyclerView.GenericAdapter

class ListingFilter : BaseActivity(), ListingFilterController.View {

    /**
     * Both are lazy, so they are built on first use inside onCreate, once the activity exists; the
     * row adapter receives this activity for both of its arguments.
     */
    private val presenter: ListingFilterPresenter by lazy { ListingFilterPresenter(this, this) }
    private val filterAdapter: GenericAdapter<FilterModel> by lazy {
        GenericAdapter<FilterModel>(ListingFilterAdapter(this, this))
    }

    /**
     * Called from the presenter or from onCreate; it hides the loading overlay that resetFilter
     * shows, formats the count without currency and plays the shake animation on the total.
     */
    override fun setResultFilter(totalListing: String) {
        val layoutLoading = findViewById<RelativeLayout>(R.id.layoutLoading)
        setViewGone(layoutLoading)

        val shake = AnimationUtils.loadAnimation(this, R.anim.shake)
        findViewById<TextView>(R.id.tvTotal).text = Utility.convertToPriceFormatWithoutCurrency(totalListing)
        findViewById<TextView>(R.id.tvTotal).startAnimation(shake)
    }

    /**
     * The subject is inserted into the wrong_value text, and the overlay is hidden here as well as
     * in setResultFilter, so a rejected value doesn't leave it showing.
     */
    override fun onValueWrong(subject: String) {
        val msg = String.format(getString(R.string.wrong_value), subject)
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()

        val layoutLoading = findViewById<RelativeLayout>(R.id.layoutLoading)
        setViewGone(layoutLoading)
    }

    override fun onFailedAccessDatabase() {
        ViewUtility.showErrorAccessDatabaseDialog(this)
    }

    override fun selectFilterField(positionField: Int) {
        showDialogList(positionField)
    }

    /**
     * Order matters: the row model takes the typed value through updateDataWithOutNotify, the
     * field's choice index is saved as 0, the value goes into the parameter map, and only then is
     * a new total requested.
     */
    override fun insertSingleParam(positionField: Int, value: String) {
        val data = filterAdapter.getData(positionField)
        data.value = value
        filterAdapter.updateDataWithOutNotify(positionField, data)
        presenter.saveSelectedPosition(positionField, 0)
        presenter.setToHashMapParam(positionField, value)
        presenter.getTotalListingFilter()
    }

    /**
     * Same order as insertSingleParam, but only minValue changes and the presenter stores it
     * through setMinParam; insertMaxParam mirrors this for maxValue through setMaxParam.
     */
    override fun insertMinParam(positionField: Int, value: String) {
        val data = filterAdapter.getData(positionField)
        data.minValue = value
        filterAdapter.updateDataWithOutNotify(positionField, data)
        presenter.saveSelectedPosition(positionField, 0)
        presenter.setMinParam(positionField, value)
        presenter.getTotalListingFilter()
    }

    override fun insertMaxParam(positionField: Int, value: String) {
        val data = filterAdapter.getData(positionField)
        data.maxValue = value
        filterAdapter.updateDataWithOutNotify(positionField, data)
        presenter.saveSelectedPosition(positionField, 0)
        presenter.setMaxParam(positionField, value)
        presenter.getTotalListingFilter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filter)

        // Categories are requested before the rows exist; the category dialog only reads
        // presenter.category when it is opened.
        presenter.getCategoryToServer()

        findViewById<TextView>(R.id.tvToolbarTitle).text = resources.getString(R.string.filter)
        // Turning off change animations on DefaultItemAnimator lets updateData redraw a row in
        // place without the cross-fade.
        findViewById<RecyclerView>(R.id.rvFilter).layoutManager = LinearLayoutManager(this)
        (findViewById<RecyclerView>(R.id.rvFilter).itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        findViewById<RecyclerView>(R.id.rvFilter).adapter = filterAdapter
        filterAdapter.addAll(getFilterData())

        //restore saved position data passed in the intent
        presenter.restoreSelectedPosition(intent.getSerializableExtra("parameter_position") as HashMap<Int, Int>?)

        // A count above 0 carried in from the calling page is shown at once; 0, the default when
        // the extra is absent, leaves the total text as the layout set it.
        val totalListingFilter = intent.getIntExtra("totalListingFilter", 0)
        if (totalListingFilter > 0) {
            setResultFilter(totalListingFilter.toString())
        }

        initListener()
    }

    private fun initListener() {
        findViewById<TextView>(R.id.tvResult).setOnClickListener {
            presenter.filterListing()
        }

        findViewById<ImageView>(R.id.ivToolbarBack).setOnClickListener {
            onBackPressed()
        }

        findViewById<TextView>(R.id.tvReset).setOnClickListener {
            resetFilter()
        }
    }

    /**
     * Shows the loading overlay, then clears value, minValue and maxValue only on rows whose
     * position is a key in presenter.hashMapPosition, that is, fields with a saved choice index.
     * After that the presenter drops its parameters, a new total is requested and the total text
     * goes back to the result label.
     */
    private fun resetFilter() {
        val layoutLoading = findViewById<RelativeLayout>(R.id.layoutLoading)
        setViewVisible(layoutLoading)
        for ((key) in presenter.hashMapPosition) {
            val data = filterAdapter.getData(key)
            data.value = ""
            data.minValue = ""
            data.maxValue = ""
            filterAdapter.updateData(key, data)
        }
        presenter.resetParam()
        presenter.getTotalListingFilter()
        findViewById<TextView>(R.id.tvTotal).text = getString(R.string.result)
    }

    /**
     * Builds rows 0 to 9, one FilterModel per index. arrParam starts with a blank entry at 0, so
     * positions 1 to 6 line up with their keys directly.
     */
    private fun getFilterData(): ArrayList<FilterModel> {
        val list = ArrayList<FilterModel>()

        val arrParam = arrayOf("", PARAM_LISTING_FOR, PARAM_CATEGORY, PARAM_CONDITION,
                PARAM_BEDROOM, PARAM_BATHROOM, PARAM_TOTAL_FLOOR, PARAM_BUILD_WIDTH_MIN,
                PARAM_BUILD_WIDTH_MAX, PARAM_LAND_WIDTH_MIN, PARAM_LAND_WIDTH_MAX, PARAM_PMIN, PARAM_PMAX)
        var filterParameter: HashMap<String, Any>? = intent.getSerializableExtra("param") as HashMap<String, Any>?

        if (filterParameter == null) filterParameter = HashMap()
        // min/max fields take two keys each, so later fields are shifted further along arrParam
        var shift = 0
        for (i in 0..9) {
            val data = FilterModel(i)

            //filter values passed in from the calling page
            if (filterParameter.size > 0) {
                // Rows 1 to 6 read one key each; range rows read a min key and a max key, and
                // shift keeps them apart. Traced: i=7 reads arrParam[7] and [8] (build width) and
                // shift becomes 1; i=8 reads [9] and [10] (land width) and shift becomes 2; i=9
                // reads [11] and [12] (PARAM_PMIN, PARAM_PMAX) and shift becomes 3.
                when (i) {
                    1, 2, 3, 4, 5, 6 -> data.value = filterParameter[arrParam[i]] as String?
                    7, 8, 9, 10 -> {
                        data.minValue = filterParameter[arrParam[i + shift]] as String?
                        shift++
                        data.maxValue = filterParameter[arrParam[i + shift]] as String?
                    }
                }
            }

            // Hands the passed-in parameters to the presenter so later total and filter requests
            // start from them; this runs on every pass and also when the map is empty.
            presenter.mergeHashMapParam(filterParameter)
            list.add(data)
        }

        return list
    }


    /**
     * Position 1 lists listing_for, position 2 lists the fetched category names, and any other
     * position uses listing_condition; the checked item is the field's saved choice index.
     */
    private fun showDialogList(positionField: Int) {
        val listBuilder = AlertDialog.Builder(this)
        var listItem: Array<String>


        listItem = when (positionField) {
            1 -> resources.getStringArray(R.array.listing_for)
            2 -> presenter.category.toTypedArray()
            else -> resources.getStringArray(R.array.listing_condition)
        }

        // The picked index is saved first, so reopening this field's dialog checks the same item
        // again.
        listBuilder.setSingleChoiceItems(listItem, presenter.getSelectedPosition(positionField)) { dialog, selected ->
            presenter.saveSelectedPosition(positionField, selected)    //save user selected position

            val arrString = listItem[selected]

            //use the category ID instead of its name as the param value
            if (positionField == 2) {
                // category and categoryId are read by the same index, so the parameter holds the
                // category's ID while the row shows its name.
                val categoryID = presenter.categoryId[selected]
                presenter.setToHashMapParam(positionField, categoryID)
            } else {
                presenter.setToHashMapParam(positionField, arrString)
            }

            val data = filterAdapter.getData(positionField)
            data.value = listItem[selected]
            filterAdapter.updateData(positionField, data)

            // Each pick requests a new total, and the dialog closes straight after.
            presenter.getTotalListingFilter()
            dialog.dismiss()
        }

        val listDialog = listBuilder.create()
        listDialog.show()
    }

}
