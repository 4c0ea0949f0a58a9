/*
 * Inflates activity_second_splash detached from any parent and finds the Q&A container and its
 * question and answer texts by id.
 */
package com.selrabex.jimbo2023.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.selrabex.jimbo2023.R

/** The second splash's views (layout activity_second_splash): the Q&A card and its two texts. */
class ActivitySecondSplashBinding(
    val root: View,
    val qaContainer: View,
    val tvQuestion: TextView,
    val tvAnswer: TextView,
) {
    companion object {
        fun inflate(inflater: LayoutInflater): ActivitySecondSplashBinding {
            val root = inflater.inflate(R.layout.activity_second_splash, null, false)
            // findViewById takes its type from each parameter, so a view of another class in the
            // layout fails with ClassCastException.
            return ActivitySecondSplashBinding(
                root, root.findViewById(R.id.qaContainer), root.findViewById(R.id.tvQuestion),
                root.findViewById(R.id.tvAnswer)
            )
        }
    }
}
