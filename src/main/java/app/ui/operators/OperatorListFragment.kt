/*
 * Shows the countries of one operator in a vertical RecyclerView; the operator is picked by
 * position from a list passed in the fragment arguments.
 */
package app.ui.operators

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.selrabex.jimbo2023.app.dto.OperatorModel
import com.selrabex.jimbo2023.databinding.FragmentOperatorListBinding
import adapter.OperatorAdapter
import base.BaseFragment

class OperatorListFragment : BaseFragment() {

    var binding: FragmentOperatorListBinding? = null

    lateinit var operators: List<OperatorModel>
    var position: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments must be present, because operators is lateinit and is read in onViewCreated. A
        // missing list becomes empty.
        arguments?.let {
            position = it.getInt("position")
            operators = it.getParcelableArrayList("operators") ?: emptyList()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val inflated = FragmentOperatorListBinding.inflate(inflater, container, false)
        binding = inflated
        return inflated.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // list countries
        binding!!.rvCountries.layoutManager = LinearLayoutManager(context)
        // A position outside the list, or an operator with null countries, leaves the RecyclerView
        // with no adapter, so it shows nothing.
        operators.getOrNull(position)?.countries?.let { countries ->
            binding!!.rvCountries.adapter = OperatorAdapter(requireContext(), countries)
        }
    }
}
