package common

import android.app.Activity

/** Hands the activity that owns a view's listener to it. */
class ActivityHolder(val owner: Activity)
