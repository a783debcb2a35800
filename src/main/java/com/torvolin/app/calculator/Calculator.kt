/*
 * Mortgage-style calculator screen: the user enters a price, a down payment as an amount or a
 * percentage, and an annual interest rate, and picks a tenure in years from a dialog. Every edit
 * goes through a TextWatcher into calculate(). calculate() keeps the down payment amount and
 * percentage in step and shows the loan and the monthly annuity installment. Two shared flags stop
 * one field's programmatic update from bouncing back through the other field's watcher. Intent
 * extras can prefill the form when the screen opens.
 */
package com.torvolin.app.calculator

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.EditText

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar

import com.torvolin.R
import com.torvolin.base.BaseActivity
import com.torvolin.utilities.InputFilterMinMax
import com.torvolin.utilities.Utility
import kotlinx.android.synthetic.main.activity_calculator.*
import kotlin.math.pow

class Calculator : BaseActivity() {

    /**
     * Index into the credit_year array; tenor in months is (positionSelected + 1) * 12, so index 9
     * gives 120.
     */
    private var positionSelected = 0

    /**
     * Set by calculate() just before it writes etDp, so the DP watcher only moves the cursor and
     * then clears this flag.
     */
    private var isEditPercentageMode = false
    /**
     * Set by afterTextChangeDp() before it writes etDpPercentage, so the percentage watcher clears
     * it instead of recalculating the amount.
     */
    private var isEditDpMode = false

    private val toolbarOnBackPressed = View.OnClickListener {
        onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_calculator)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setUpToolbar(
                toolbar,
                getString(R.string.calculator),
                toolbarOnBackPressed
        )

        initListener()
        getDataFromIntent()
    }

    private fun initListener() {

        // The percentage field gets a min/max filter built with bounds 0 and 99.
        etDpPercentage.filters = arrayOf<InputFilter>(InputFilterMinMax(0, 99))

        etPrice.addTextChangedListener(textChange(etPrice, PRICE))
        etDp.addTextChangedListener(textChange(etDp, DP))
        etDpPercentage.addTextChangedListener(textChange(etDpPercentage, DP_PERCENT))
        etInterest.addTextChangedListener(textChange(etInterest, INTEREST))


        rlCreditYear.setOnClickListener {
            showDialogList()
        }
    }

    /**
     * Prefills only when the price extra is non-zero: tenure index 9, a 20% down payment, and
     * interest 1 when the interest extra is 0 or absent. Each setText fires its watcher and
     * recalculates.
     */
    private fun getDataFromIntent() {
        if (intent != null) {
            val price = intent.getLongExtra("price", 0)
            val bungaKpr = intent.getFloatExtra("bungaKpr", 0f)
            if (price != 0.toLong()) {
                positionSelected = 9
                val listItem = resources.getStringArray(R.array.credit_year)
                tvTotalCreditYear.text = listItem[positionSelected]
                etPrice.setText(price.toString())
                etDpPercentage.setText("20")
                if (bungaKpr == 0f) {
                    etInterest.setText("1")
                } else {
                    etInterest.setText(bungaKpr.toString())
                }
            }
        }
    }

    /**
     * Only afterTextChanged does work; it dispatches on the companion type code and ignores null
     * text.
     */
    private fun textChange(editText: EditText, type: Int): TextWatcher {
        return object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    when (type) {
                        PRICE -> {
                            afterTextChangePrice(editText, this)
                        }

                        DP -> {
                            afterTextChangeDp(editText, this)
                        }

                        DP_PERCENT -> {
                            // A write made by afterTextChangeDp only consumes the flag, so a typed
                            // amount is not replaced by one recomputed from the truncated
                            // percentage.
                            if (!isEditDpMode)
                                calculate()
                            else
                                isEditDpMode = false
                        }

                        INTEREST -> {
                            calculate()
                        }
                    }
                }
            }
        }
    }

    /**
     * Strips separators and writes the formatted price back. The watcher is detached around
     * setText so the reformat does not re-enter this method.
     */
    private fun afterTextChangePrice(editText: EditText, textWatcher: TextWatcher) {
        val formatRupiah = getValue(editText)
        val price = clearPriceAttribute(formatRupiah)

        if (price.isNotEmpty()) {
            editText.removeTextChangedListener(textWatcher)
            editText.setText(Utility.convertToPriceFormatWithoutCurrency(price))
            editText.setSelection(editText.text.length)
            editText.addTextChangedListener(textWatcher)

            // Caps the down payment's character count at the formatted price's length.
            etDp.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(editText.length()))
        }

        calculate()
    }

    private fun afterTextChangeDp(editText: EditText, textWatcher: TextWatcher) {

        if (!isEditPercentageMode) {
            val amountDp = getValueLong(editText)
            isEditDpMode = true

            editText.removeTextChangedListener(textWatcher)
            editText.setText(Utility.convertToPriceFormatWithoutCurrency(amountDp.toString()))
            editText.setSelection(editText.text.length)
            editText.addTextChangedListener(textWatcher)

            val formatTextPriceRupiah = getValue(etPrice)
            val price = clearPriceAttribute(formatTextPriceRupiah)
            // Example: a down payment of 20,000,000 on a price of 100,000,000 gives 20.0, shown as
            // "20" after toLong truncation.
            val amountPercentage = (amountDp / price.toDouble()) * 100

            calculate()

            etDpPercentage.setText(amountPercentage.toLong().toString())
            // An amount above the price shows a toast and drops the last typed character. The
            // deletion fires this watcher again.
            if (amountDp > getValueLong(etPrice)) {
                showToast(resources.getString(R.string.down_payment_may_not_be_greater_than_the_price))
                editText.text.delete(editText.length()-1, editText.length())
            }
        } else {
            editText.setSelection(editText.text.length)
            isEditPercentageMode = false

        }
    }

    /**
     * Example: "Rp 1.500.000" becomes "1500000".
     */
    private fun clearPriceAttribute(price: String): String {
        return price.replace(".", "")
                .replace(" ", "")
                .replace("Rp", "")
                .replace(",", "")
    }

    private fun calculate() {

        val priceRupiah = getValueLong(etPrice)
        // With a zero price both down payment fields are disabled. The flag makes the percentage
        // watcher consume the "0" write rather than recurse into calculate().
        if (priceRupiah == 0L) {
            etDp.isEnabled = false
            etDpPercentage.isEnabled = false
            isEditDpMode = true
            etDpPercentage.setText("0")
        } else {
            etDp.isEnabled = true
            etDpPercentage.isEnabled = true
        }

        if (!isEditDpMode) {
            // Integer division drops the remainder: 150,000,050 / 100 = 1,500,000, so 20% gives
            // 30,000,000.
            val amountPercentageRupiah1PersenHarga = priceRupiah / 100
            val dpAmount = amountPercentageRupiah1PersenHarga * getValueLong(etDpPercentage)
            isEditPercentageMode = true
            etDp.setText(Utility.convertToPriceFormatWithoutCurrency(dpAmount.toString()))
        }

        tvYourLoan.text = Utility.convertToPriceFormatCurrency((priceRupiah - getValueLong(etDp)).toString())

        try {
            // Annuity formula: loan * r / (1 - (1 + r)^-n), r = monthly rate, n = months
            val total = priceRupiah - getValueLong(etDp)
            val interest = etInterest.text.toString().toDouble()
            // Example: interest 12 and index 0 give tenor 12 and r = 0.01. A 1,000,000 loan then
            // needs 1,000,000 * 0.01 / (1 - 1.01^-12) ≈ 88,849 a month.
            val tenor = (positionSelected + 1) * 12
            val interestRateMonthlyPercent = interest * 0.01 / 12
            val mFormula = (1 - (1 + interestRateMonthlyPercent).pow(-tenor))
            val pembilang = total * (interestRateMonthlyPercent / mFormula)
            tvMonthlyInstallments.text = Utility.convertToPriceFormatCurrencyToDouble(pembilang.toString())

            val titleMothly = this.resources.getString(R.string.credit_per_month) + " x" + tenor
            tvMonthlyInstallmentsTitle.text = titleMothly
        } catch (e: Exception) {
            e.printStackTrace()
            tvMonthlyInstallments.text = ""
            tvMonthlyInstallmentsTitle.text = resources.getString(R.string.credit_per_month)
        }

    }

    private fun showDialogList() {
        val alertDialog = AlertDialog.Builder(this)
        val listItem = resources.getStringArray(R.array.credit_year)

        // Picking a tenure stores the index, recalculates, updates the label and closes the
        // dialog.
        alertDialog.setSingleChoiceItems(listItem, positionSelected) { dialog, position ->

            positionSelected = position
            calculate()
            tvTotalCreditYear.text = listItem[position]
            dialog.dismiss()
        }

        val customAlertDialog = alertDialog.create()
        customAlertDialog.show()

    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    /**
     * Type codes that textChange() uses to choose each field's handler.
     */
    companion object {
        const val PRICE = 1
        const val DP = 2
        const val DP_PERCENT = 3
        const val INTEREST = 4
    }

}
