/*
 * Invoked with no arguments, returns the activity's ViewModel factory, store or creation extras,
 * chosen by mode.
 */
package home

import androidx.activity.ComponentActivity

class ActivityViewModelSource(val activity: ComponentActivity, val mode: Int) : () -> Any {
    override fun invoke(): Any {
        // Cases cycle every three values: 0, 3, 6, 9 and 12 give the factory, 1, 4, 7, 10 and 13
        // give the store, and 2, 5, 8, 11 or any other value, negatives included, give the extras.
        return when (mode) {
            0 -> activity.defaultViewModelProviderFactory
            1 -> activity.viewModelStore
            2 -> activity.defaultViewModelCreationExtras
            3 -> activity.defaultViewModelProviderFactory
            4 -> activity.viewModelStore
            5 -> activity.defaultViewModelCreationExtras
            6 -> activity.defaultViewModelProviderFactory
            7 -> activity.viewModelStore
            8 -> activity.defaultViewModelCreationExtras
            9 -> activity.defaultViewModelProviderFactory
            10 -> activity.viewModelStore
            11 -> activity.defaultViewModelCreationExtras
            12 -> activity.defaultViewModelProviderFactory
            13 -> activity.viewModelStore
            else -> activity.defaultViewModelCreationExtras
        }
    }
}
