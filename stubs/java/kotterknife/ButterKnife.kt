/*
 * Replacement for kotterknife (no registry serves it): `val v: T by bindView(R.id.x)` for an
 * Activity, an androidx Fragment and a RecyclerView.ViewHolder. The view is looked up on first
 * use and kept.
 */
package kotterknife

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

fun <V : View> Activity.bindView(id: Int): ReadOnlyProperty<Activity, V> = Bound { it.findViewById(id) }

fun <V : View> Fragment.bindView(id: Int): ReadOnlyProperty<Fragment, V> = Bound { it.requireView().findViewById(id) }

fun <V : View> RecyclerView.ViewHolder.bindView(id: Int): ReadOnlyProperty<RecyclerView.ViewHolder, V> =
    Bound { it.itemView.findViewById(id) }

private class Bound<T, V : View>(private val find: (T) -> V?) : ReadOnlyProperty<T, V> {
    private var view: V? = null

    override fun getValue(thisRef: T, property: KProperty<*>): V {
        return view ?: (find(thisRef) ?: throw IllegalStateException("View ${property.name} not found"))
            .also { view = it }
    }
}
