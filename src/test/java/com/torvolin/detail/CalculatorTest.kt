/*
 * Checks the loan calculator screen when it is started with a price. It verifies the figures
 * filled in on start, then how the tenor dialog, the interest field and the down-payment
 * percentage each recompute the dependent fields. Amounts are shown with dots as thousand
 * separators.
 */
package com.torvolin.detail

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.torvolin.AppTest
import com.torvolin.R
import com.torvolin.app.calculator.Calculator
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
class CalculatorTest : AppTest() {

    /**
     * Instalment = loan * r / (1 - (1 + r)^-n), r = yearly rate / 12, n = months. Worked out apart from the app:
     * 8.5 bn with 20 % down leaves 6.8 bn; at 1 % over 120 months that is 59,570,802.53 a month,
     * at 6 % over 180 months 57,382,264.31.
     */
    @Test
    fun computesTheInstalmentFromPriceDownPaymentInterestAndTenor() {
        val a = Robolectric.buildActivity(Calculator::class.java, Intent(app, Calculator::class.java).putExtra("price", 8_500_000_000L)).setup().get()
        fun text(id: Int) = a.findViewById<TextView>(id).text.toString()
        // On start, the down payment is 20 % of the price, 1.7 bn of 8.5 bn, and the instalment is
        // rounded to whole rupiah, so 59,570,802.53 shows as 59.570.803.
        assertEquals(listOf("8.500.000.000", "1.700.000.000", "Rp 6.800.000.000", "Rp 59.570.803"),
            listOf(text(R.id.etPrice), text(R.id.etDp), text(R.id.tvYourLoan), text(R.id.tvMonthlyInstallments)))
        a.findViewById<View>(R.id.rlCreditYear).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 14, 14)
        a.findViewById<EditText>(R.id.etInterest).setText("6")
        assertEquals(listOf("15 Tahun", "Rp 57.382.264"), listOf(text(R.id.tvTotalCreditYear), text(R.id.tvMonthlyInstallments)))
        assertEquals(a.getString(R.string.credit_per_month) + " x180", text(R.id.tvMonthlyInstallmentsTitle))
        // Replaces the first two characters, the 20 of the percentage, with 30; the down payment
        // becomes 30 % of 8.5 bn, which is 2.55 bn.
        a.findViewById<EditText>(R.id.etDpPercentage).text.replace(0, 2, "30")
        assertEquals(listOf("30", "2.550.000.000"), listOf(text(R.id.etDpPercentage), text(R.id.etDp)))
        a.findViewById<EditText>(R.id.etInterest).setText("")
        // With no interest, the instalment is blank and the title loses its month count.
        assertEquals(listOf("", a.getString(R.string.credit_per_month)), listOf(text(R.id.tvMonthlyInstallments), text(R.id.tvMonthlyInstallmentsTitle)))
        screenshot(a, "calculator")
    }
}
