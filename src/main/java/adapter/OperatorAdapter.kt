/*
 * Lists country names in a RecyclerView: each row is the platform's one-line list item, inflated
 * as a bare TextView and filled with the name at its position.
 */
package adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** One row a country, showing its name. */
class OperatorAdapter(val context: Context, val countries: List<String>) :
    RecyclerView.Adapter<OperatorAdapter.Holder>() {

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(
            LayoutInflater.from(context)
                .inflate(android.R.layout.simple_list_item_1, parent, false) as TextView
        )

    override fun onBindViewHolder(holder: Holder, position: Int) {
        /**
         * Position indexes countries directly, so the list must not change without notifying the
         * adapter.
         */
        holder.text.text = countries[position]
    }

    override fun getItemCount(): Int = countries.size
}
