/*
 * Tests two home helpers under Robolectric against one set-up ComponentActivity: FunctionObserver
 * passing on LiveData values, and ActivityViewModelSource returning one of the activity's
 * view-model objects according to its number.
 */
package home

import androidx.activity.ComponentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewmodel.CreationExtras
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*

@RunWith(RobolectricTestRunner::class)
class FunctionObserverTest {
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()

    @Test
    fun forwardsValuesAndWrappersOfOneCallbackAreEqual() {
        val data = MutableLiveData<String>()
        val seen = mutableListOf<String>()
        val callback: (String) -> Unit = { seen += it }
        data.observe(activity, FunctionObserver(callback))
        data.value = "a"
        assertEquals(listOf("a"), seen)
        // Removal only works if a new wrapper around the same callback counts as equal to the one
        // that was registered.
        data.removeObserver(FunctionObserver(callback))
        assertFalse(data.hasObservers())
    }

    @Test
    fun viewModelSourceFollowsModeModThree() {
        assertSame(activity.defaultViewModelProviderFactory, ActivityViewModelSource(activity, 12)())
        assertSame(activity.viewModelStore, ActivityViewModelSource(activity, 7)())
        // In Kotlin, 12 mod 3 is 0 and 7 mod 3 is 1, while 5 gives 2 and -1 gives -1; both of the
        // last two must give CreationExtras.
        assertTrue(ActivityViewModelSource(activity, 5)() is CreationExtras && ActivityViewModelSource(activity, -1)() is CreationExtras)
    }
}
