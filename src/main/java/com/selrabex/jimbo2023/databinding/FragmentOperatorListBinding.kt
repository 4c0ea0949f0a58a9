/*
 * Inflates fragment_operator_list into the given parent and wraps its root together with the
 * countries RecyclerView, found by id.
 */
package com.selrabex.jimbo2023.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selrabex.jimbo2023.R

/** The operator list (layout fragment_operator_list): the countries' list. */
class FragmentOperatorListBinding(val root: View, val rvCountries: RecyclerView) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): FragmentOperatorListBinding {
            // With attach true, inflate returns the parent rather than the layout's root, so root
            // would then be the parent.
            val root = inflater.inflate(R.layout.fragment_operator_list, parent, attach)
            return FragmentOperatorListBinding(root, root.findViewById(R.id.rvCountries))
        }
    }
}
