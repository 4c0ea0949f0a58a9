/*
 * Inflates activity_connecting without a parent and finds its state text and three buttons by id,
 * keeping them as fields for the connecting screen.
 */
package com.selrabex.jimbo2023.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.selrabex.jimbo2023.R

/** The connecting screen's views (layout activity_connecting). */
class ActivityConnectingBinding(
    val root: View,
    val connectionState: TextView,
    val btnAccept: Button,
    val btnShare: Button,
    val btnBack: Button,
) {
    companion object {
        fun inflate(inflater: LayoutInflater): ActivityConnectingBinding {
            val root = inflater.inflate(R.layout.activity_connecting, null, false)
            // Each view's type is inferred from its constructor parameter. An id missing from the
            // layout fails the non-null parameter check here.
            return ActivityConnectingBinding(
                root, root.findViewById(R.id.connectionState), root.findViewById(R.id.btnAccept),
                root.findViewById(R.id.btnShare), root.findViewById(R.id.btnBack)
            )
        }
    }
}
