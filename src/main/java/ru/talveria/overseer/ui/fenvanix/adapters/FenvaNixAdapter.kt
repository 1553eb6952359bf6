/*
 * Binds LFShow items to a RecyclerView with one of three row layouts per item. getItemViewType
 * turns each item's isShow into a view type, and onCreateViewHolder inflates the matching holder.
 * onBindViewHolder then fills that holder through the shared HolderViews interface, checking the
 * concrete type only for new-movie rows. The adapter keeps its own item list, which only setList
 * replaces, and passes row clicks to onItemSelectedListener.
 */
package ru.talveria.overseer.ui.fenvanix.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import ru.talveria.overseer.R
import ru.talveria.overseer.model.fenvanix.LFShow

class FenvaNixAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val newMovieViewType = 1
    private val topViewType = 2

    /**
     * This has no default value, so a row click before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var onItemSelectedListener: OnItemSelectedListener
    private var items: MutableList<LFShow> = mutableListOf()

    /**
     * Maps isShow straight to a view type code. An isShow of 1 gives a new-movie row and 2 gives a
     * top row. An isShow of 0 or any other value, such as 5, gives the plain show row.
     */
    override fun getItemViewType(position: Int) = when (items[position].isShow) {
        0 -> 0
        1 -> newMovieViewType
        2 -> topViewType
        else -> 0
    }

    override fun getItemCount() = items.size
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]

        val base = holder as HolderViews
        val isNewMovie = holder is NewMovieHolder
        // New-movie rows show series and date, while show and top rows show russianName and
        // originalName. For example, an item with isShow 1 is bound in a NewMovieHolder, so its
        // title view gets item.series.
        base.getTitle().text = if (isNewMovie) item.series else item.russianName
        base.getSubtitle().text = if (isNewMovie) item.date else item.originalName
        // The rating is only set on rows that have a details view. NewMovieHolder returns null
        // there, so its rows never show it. A row without a rating hides what it last showed.
        item.rating?.apply {
            base.getDetails()?.let { it.text = item.rating }
            base.getDetails()?.let { it.visibility = View.VISIBLE }
        } ?: base.getDetails()?.let { it.visibility = View.GONE }
        val request = Picasso.get().load(item.image)
        // Only show and top rows get the circle placeholder while Picasso loads the image;
        // new-movie rows get none.
        if (!isNewMovie) {
            request.placeholder(R.drawable.circle)
        }
        request.into(base.getImage(), null)
        // The name joins item.image with the string form of the title TextView object itself, not
        // with its text.
        base.getImage().transitionName = "${item.image}${base.getTitle()}"
        holder.itemView.setOnClickListener {
            onItemSelectedListener.onItemSelected(item, base.getImage(), base.getTitle())
        }
    }

    /**
     * Replaces the whole list. Called on the main thread, the change notification runs at once,
     * before any layout pass can see the new items; from another thread it is posted to main.
     */
    fun setList(list: List<LFShow>) {
        // Clears and refills the adapter's own MutableList rather than keeping the caller's list
        // object.
        items.clear()
        items.addAll(list)
        GlobalScope.launch(Dispatchers.Main.immediate) {
            notifyDataSetChanged()
        }
    }

    /**
     * Picks the layout by view type. Type 0 inflates rv_show into a ShowHolder, 2 inflates
     * rv_top_lf into a TopHolder and 1 inflates rv_new_movie into a NewMovieHolder. Any other type
     * also gets a TopHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        0 -> {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.rv_show, parent, false)
            ShowHolder(v)
        }
        topViewType -> {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.rv_top_lf, parent, false)
            TopHolder(v)
        }
        newMovieViewType -> {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.rv_new_movie, parent, false)
            NewMovieHolder(v)
        }
        else -> {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.rv_top_lf, parent, false)
            TopHolder(v)
        }

    }

    /**
     * Uses series and date as title and subtitle. It has no details view, so the rating branch in
     * onBindViewHolder never touches it.
     */
    class NewMovieHolder(itemView: View) : RecyclerView.ViewHolder(itemView), HolderViews {
        var newMovie_image: ImageView = itemView.findViewById(R.id.newMovie_image)
        var newMovie_series: TextView = itemView.findViewById(R.id.newMovie_series)
        var newMovie_date: TextView = itemView.findViewById(R.id.newMovie_date)

        override fun getImage() = newMovie_image
        override fun getTitle() = newMovie_series
        override fun getSubtitle() = newMovie_date
        override fun getDetails(): TextView? = null
    }

    class ShowHolder(itemView: View) : RecyclerView.ViewHolder(itemView), HolderViews {
        var imageView: ImageView = itemView.findViewById(R.id.show_image)
        var tvTitle: TextView = itemView.findViewById(R.id.show_title)
        var tvSubtitle: TextView = itemView.findViewById(R.id.show_subtitle)
        var tvDetails: TextView = itemView.findViewById(R.id.show_detales)

        override fun getImage() = imageView
        override fun getTitle() = tvTitle
        override fun getSubtitle() = tvSubtitle
        override fun getDetails() = tvDetails
    }

    class TopHolder(itemView: View) : RecyclerView.ViewHolder(itemView), HolderViews {
        var imageView: ImageView = itemView.findViewById(R.id.rv_top_image)
        var tvTitle: TextView = itemView.findViewById(R.id.rv_top_text)
        var tvSubtitle: TextView = itemView.findViewById(R.id.rv_top_subtext)
        var tvDetails: TextView = itemView.findViewById(R.id.rv_top_raiting)

        override fun getImage() = imageView
        override fun getTitle() = tvTitle
        override fun getSubtitle() = tvSubtitle
        override fun getDetails() = tvDetails
    }

    /**
     * Gives all three holders the same view roles so onBindViewHolder can bind them alike; only
     * the details view may be absent.
     */
    interface HolderViews {
        fun getImage(): ImageView
        fun getTitle(): TextView
        fun getSubtitle(): TextView
        fun getDetails(): TextView?
    }

    interface OnItemSelectedListener {
        fun onItemSelected(show: LFShow, image: ImageView, title: TextView)
    }
}
