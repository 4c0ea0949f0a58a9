/*
 * Checks that OperatorListFragment fills its rvCountries list with the countries of the operator
 * at the position argument. It also checks that the fragment sets no adapter when that position
 * lies past the end of the operators list.
 */
package app.ui.operators

import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.selrabex.jimbo2023.app.dto.OperatorModel
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*

@RunWith(RobolectricTestRunner::class)
class OperatorListFragmentTest {
    // The helper builds the fragment with two operators and attaches it to a fresh activity with
    // commitNow, so its view exists before the binding is read.
    private fun show(position: Int) = OperatorListFragment().also {
        it.arguments = Bundle().apply {
            putInt("position", position)
            putParcelableArrayList("operators", arrayListOf(OperatorModel(listOf("DE")), OperatorModel(listOf("FR", "IT"))))
        }
        Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            .supportFragmentManager.beginTransaction().add(android.R.id.content, it).commitNow()
    }.binding!!.rvCountries

    @Test
    fun showsTheCountriesOfTheOperatorAtItsPosition() {
        val list = show(1)
        // Laying out the list creates its child views, so their texts can be read.
        list.layout(0, 0, 400, 800)
        assertEquals(listOf("FR", "IT"), (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() })
    }

    @Test
    fun showsNoneForAnOutOfRangePosition() = assertNull(show(2).adapter)
}
