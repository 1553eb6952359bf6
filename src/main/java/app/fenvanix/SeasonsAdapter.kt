/*
 * Shows a mixed list of seasons and episodes held in items as RecyclerView rows. getItemViewType
 * maps each element's runtime class to a view type number, onCreateViewHolder inflates the layout
 * for that number, and onBindViewHolder casts the element back to its concrete class to fill the
 * holder. A season row gets a title built from its number, a status line and a year line with bold
 * labels, a part line, and a poster loaded by Picasso. An episode row is inflated but no data is
 * written into it.
 */
package app.fenvanix

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import jp.wasabeef.picasso.transformations.RoundedCornersTransformation
import ru.talveria.overseer.R
import ru.talveria.overseer.model.fenvanix.Lost
import ru.talveria.overseer.model.fenvanix.FenvaNixEpisode
import ru.talveria.overseer.model.fenvanix.FenvaNixSeason

class SeasonsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The list that all three overrides read; the element at a position decides both the row type
     * and what gets bound, so callers must notify the adapter after changing it.
     */
    var items: MutableList<Lost> = ArrayList()

    /**
     * Views are looked up once when the holder is created and reused on every bind of a recycled
     * row.
     */
    class SeasonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView = itemView.findViewById<TextView>(R.id.season_title)
        val statusView = itemView.findViewById<TextView>(R.id.row_1)
        val yearView = itemView.findViewById<TextView>(R.id.row_2)
        val infoView = itemView.findViewById<TextView>(R.id.row_3)
        val posterView = itemView.findViewById<ImageView>(R.id.season_poster)
        // Set at the start of each season bind, so it must not be read before the holder has been
        // bound once.
        lateinit var season: FenvaNixSeason
    }

    class EpisodeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    /**
     * The numbers must match getItemViewType: 0 gives a season row from rv_season, 1 an episode
     * row from rv_series.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        when (viewType) {
            0 -> {
                return SeasonViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.rv_season, parent, false)
                )
            }
            1 -> {
                return EpisodeViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.rv_series, parent, false)
                )
            }
        }
        // Any other number, including the -1 from getItemViewType, also gets an episode row.
        return EpisodeViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.rv_series, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        val item = items[position]

        return when (item) {
            is FenvaNixSeason -> 0
            is FenvaNixEpisode -> 1
            else -> {
                -1
            }
        }
    }

    /**
     * Branches on the holder's class rather than the view type; the holder was created for this
     * position's type, so the cast of items[position] matches it.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is SeasonViewHolder -> {
                holder.season = items[position] as FenvaNixSeason
                // For example, seasonNumber 3 gives "Сезон 3".
                holder.titleView.text = "Сезон " + holder.season.seasonNumber

                // When status is null, the view's text is left unchanged.
                if (holder.season.status != null) {
                    val text = holder.season.status
                    val builder: Spannable = SpannableString(text)
                    if (text != null) {
                        // Label part of the line is shown in bold
                        for (s in arrayOf("Статус:")) {
                            // The span starts at the first occurrence of the label; if the status
                            // begins with "Статус:", f is 0 and bold covers its 7 characters.
                            val f = text.indexOf(s)
                            builder.setSpan(
                                StyleSpan(Typeface.BOLD), f, f + s.length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                    }
                    holder.statusView.text = builder
                }

                if (holder.season.year != null) {
                    // The text is built around the label, so indexOf finds it at 0; year 2010
                    // gives "Год: 2010" with the first 4 characters in bold.
                    val text = "Год: " + holder.season.year.toString()
                    val builder: Spannable = SpannableString(text)
                    for (s in arrayOf("Год:")) {
                        val f = text.indexOf(s)
                        builder.setSpan(
                            StyleSpan(Typeface.BOLD), f, f + s.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                    holder.yearView.text = builder
                }

                holder.infoView.text = holder.season.part
                // Picasso loads the poster asynchronously with 7-pixel rounded corners and no
                // margin.
                Picasso.get().load(holder.season.seasonPoster).transform(RoundedCornersTransformation(7, 0))
                    .into(holder.posterView)
            }
            is EpisodeViewHolder -> {
                // The cast only checks that the element is an episode; nothing is bound from it.
                val item = items[position] as FenvaNixEpisode
            }
        }
    }



}
