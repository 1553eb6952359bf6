/*
 * Shows a list of shows as rows with a coloured initial letter, a title, a subline, an image, and
 * a progress bar while the record is being updated. onCreateViewHolder also gets the DAO from the
 * application's Dagger component, so dataBase is set before any row is bound. The owner has to
 * assign onItemSelectedListener before a row is tapped. Taps on the image, title or subline pass
 * through ItemClickListener to that listener, together with the row's image and title views. The
 * overflow button opens a popup menu whose items open an edit screen, start the Monitoring service
 * for one show, or delete the show through the DAO; the adapter never changes items itself.
 */
package app.home

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPopupHelper
import androidx.appcompat.widget.PopupMenu
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import app.database.FenvaNixDao
import app.di.DaggerAppComponent
import app.logging.MessageSnackbar
import app.model.Show
import app.model.ShowRecord
import com.squareup.picasso.Picasso
import de.hdodenhof.circleimageview.CircleImageView
import kotlin.random.Random
import ru.talveria.overseer.R
import ru.talveria.overseer.application.App
import ru.talveria.overseer.service.Monitoring

class HomeAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    @JvmField var items: List<Show> = ArrayList()
    /**
     * Used only for its colors list, whose entries are parsed with Color.parseColor.
     */
    private val colorPalette = MessageSnackbar()
    /**
     * Set in onCreateViewHolder and read by the delete menu action of any bound row.
     */
    lateinit var dataBase: FenvaNixDao
    /**
     * Read on the first tap of a row; if it was never assigned, Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var onItemSelectedListener: ItemSelectedListener

    @SuppressLint("RestrictedApi")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position] as ShowRecord
        holder as HomeViewHolder
        // Shows the first character of originalTitle; a null title gives null text.
        holder.imageTextView.text = item.originalTitle?.get(0)?.toString()
        // Background of the initial letter gets a random color from the palette
        holder.imageTextView.backgroundTintList = ColorStateList.valueOf(Color.parseColor(colorPalette.colors[Random.nextInt(0, colorPalette.colors.size)]))
        holder.textView.text = item.originalTitle
        holder.subtextView.text = item.getSubline(holder.itemView.context)
        // episodeTitle serves as the image source; noFade makes cached images appear without the
        // fade-in animation.
        Picasso.get().load(item.episodeTitle).noFade().into(holder.imageView)
        if (item.isUpdated)
        {
            holder.progressBar.visibility = View.VISIBLE
        }
        else
        {
            holder.progressBar.visibility = View.GONE
        }
        // New listeners are created on each bind so they capture the current item and replace
        // those left from the row the holder showed before.
        holder.subMenuButton.setOnClickListener(SubMenuClickListener(this, holder, item))
        // Uses the same value as the image source, giving each row's image its own transition
        // name.
        holder.imageView.transitionName = item.episodeTitle
        // Kinds 0, 1 and 2 mark the image, title and subline; all three reach the same callback.
        holder.imageView.setOnClickListener(ItemClickListener(0, this, item, holder))
        holder.textView.setOnClickListener(ItemClickListener(1, this, item, holder))
        holder.subtextView.setOnClickListener(ItemClickListener(2, this, item, holder))
    }

    /**
     * Records which view was tapped, but every accepted kind forwards the item along with the
     * holder's image and title views.
     */
    class ItemClickListener(
        private val kind: Int,
        private val adapter: HomeAdapter,
        private val item: ShowRecord,
        private val holder: RecyclerView.ViewHolder
    ) : View.OnClickListener {
        override fun onClick(view: View?) {
            when (kind)
            {
                0,1,2 -> {
                    adapter.onItemSelectedListener.onItemSelected(item, (holder as HomeViewHolder).imageView, (holder as HomeViewHolder).textView)
                }
                else -> {throw NullPointerException()}
            }
        }
    }

    interface ItemSelectedListener
    {
        fun onItemSelected(item: Show, imageView: ImageView, textView: TextView)
    }

    class SubMenuClickListener(
        private val adapter: HomeAdapter,
        private val holder: RecyclerView.ViewHolder,
        private val item: ShowRecord
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            // Menu items are inflated into popupMenu's menu and its listener is set before that
            // same MenuBuilder is handed to the helper that displays it.
            val popupMenu = PopupMenu(holder.itemView.context, (holder as HomeViewHolder).subMenuButton)
            val inflater: MenuInflater = popupMenu.menuInflater
            inflater.inflate(R.menu.rv_home_menu, popupMenu.menu)
            popupMenu.setOnMenuItemClickListener(SubMenuItemClickListener(this))
            // Popup helper is used directly so the menu icons can be shown
            val menuHelper =
                MenuPopupHelper(
                    holder.itemView.context,
                    popupMenu.menu as MenuBuilder, (holder as HomeViewHolder).subMenuButton, false, R.attr.popupMenuStyle, 0
                )
            menuHelper.setForceShowIcon(true)
            // tryShow returns false when the helper has no anchor view; that case is turned into
            // an exception.
            if (!menuHelper.tryShow()) throw IllegalStateException("MenuPopupHelper cannot be used without an anchor")
        }

        /**
         * Reaches the item, holder and adapter of the enclosing click listener through its
         * reference, so each action works on the row that opened the menu.
         */
        class SubMenuItemClickListener(private val clickListener: SubMenuClickListener) :
            PopupMenu.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem): Boolean {
                when (item.itemId)
                {
                    R.id.edit -> {
                        val bundle = Bundle()
                        // The edit destination receives the show's title under the "name" key.
                        bundle.putString("name", clickListener.item.title)
                        Navigation.findNavController(clickListener.holder.itemView).navigate(R.id.action_navigation_home_to_LFEdit, bundle, null, null)
                        return false
                    }
                    R.id.update -> {
                        val intent = Intent(clickListener.holder.itemView.context, Monitoring::class.java)
                        // Monitoring is started with "all" set to false and the show's title under
                        // "urlName"; every branch returns false, so the click is not reported as
                        // consumed.
                        intent.putExtra("all", false)
                        intent.putExtra("urlName", clickListener.item.title)
                        clickListener.holder.itemView.context.startService(intent)
                        return false
                    }
                    R.id.delete -> {
                        // Deletes by title only; neither items nor the displayed rows are updated
                        // here.
                        clickListener.adapter.dataBase.deleteShow(clickListener.item.title)
                        return false
                    }
                    else -> return false
                }
            }
        }

    }

    class HomeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView = itemView.findViewById<CircleImageView>(R.id.rv_home_image)
        val imageTextView = itemView.findViewById<TextView>(R.id.rv_home_image_text)
        val textView = itemView.findViewById<TextView>(R.id.rv_home_text)
        val subtextView = itemView.findViewById<TextView>(R.id.rv_home_subtext)
        val subMenuButton = itemView.findViewById<ImageButton>(R.id.rv_home_sub_menu)
        val progressBar = itemView.findViewById<ProgressBar>(R.id.rv_home_progressBar)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // Runs for every new holder; the cast to the generated Dagger class gives direct access to
        // the DAO provider.
        dataBase =
            (App.appComponent as DaggerAppComponent).fenvaNixDaoProvider.get()

        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.rv_home, parent, false)
        return HomeViewHolder(
            itemView
        )
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
