package multitype

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import holder.MultiTypeViewHolder
import java.lang.reflect.ParameterizedType

/**
 * A list of several row types: each registered holder class shows the items of its type argument,
 * or those a [TypeSelector] picks it for.
 */
@Suppress("UNCHECKED_CAST")
class MultiTypeAdapter private constructor(
    private val items: List<Any>,
    private val holders: List<Class<out MultiTypeViewHolder<*>>>,
    private val binders: Map<Class<*>, MultiTypeViewHolder.Binder<*>>
) : RecyclerView.Adapter<MultiTypeViewHolder<Any>>() {
    private val selectors = HashMap<Class<*>, TypeSelector<Any>>()

    fun <T> registerSelector(dataClass: Class<T>, selector: TypeSelector<T>) {
        selectors[dataClass] = selector as TypeSelector<Any>
    }

    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        val holder = selectors[item.javaClass]?.select(item)
            ?: holders.first { dataType(it).isInstance(item) }
        return holders.indexOf(holder)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MultiTypeViewHolder<Any> {
        val holderClass = holders[viewType]
        val mapper = holderClass.getDeclaredField("MAPPER").apply { isAccessible = true }
        val layout = (mapper.get(null) as MultiTypeViewHolder.LayoutProvider).getLayoutId()
        val view = LayoutInflater.from(parent.context).inflate(layout, parent, false)
        val holder = holderClass.getConstructor(View::class.java).newInstance(view) as MultiTypeViewHolder<Any>
        (binders[holderClass] as MultiTypeViewHolder.Binder<Any>?)?.bind(holder)
        return holder
    }

    override fun onBindViewHolder(holder: MultiTypeViewHolder<Any>, position: Int) =
        onBindViewHolder(holder, position, mutableListOf())

    override fun onBindViewHolder(holder: MultiTypeViewHolder<Any>, position: Int, payloads: MutableList<Any>) {
        holder.mData = items[position]
        holder.onBindData(items[position], payloads)
    }

    override fun getItemCount(): Int = items.size

    private fun dataType(holderClass: Class<*>): Class<*> {
        val type = (holderClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
        return (if (type is ParameterizedType) type.rawType else type) as Class<*>
    }

    abstract class TypeSelector<T> {
        abstract fun select(data: T): Class<out MultiTypeViewHolder<*>?>
    }

    class Builder private constructor(private val items: List<Any>) {
        private val holders = ArrayList<Class<out MultiTypeViewHolder<*>>>()
        private val binders = HashMap<Class<*>, MultiTypeViewHolder.Binder<*>>()

        fun <VH : MultiTypeViewHolder<*>> register(holderClass: Class<VH>, binder: MultiTypeViewHolder.Binder<VH>? = null): Builder {
            holders.add(holderClass)
            if (binder != null) binders[holderClass] = binder
            return this
        }

        fun <VH : MultiTypeViewHolder<*>> bind(holderClass: Class<VH>, binder: MultiTypeViewHolder.Binder<VH>) =
            register(holderClass, binder)

        fun build() = MultiTypeAdapter(items, holders, binders)

        companion object {
            fun from(items: List<*>) = Builder(items as List<Any>)
        }
    }
}
