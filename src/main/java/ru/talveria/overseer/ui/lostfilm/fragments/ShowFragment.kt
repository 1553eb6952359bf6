/*
 * Shows one show's details: it takes a parceled LFShow from the fragment arguments, fills the
 * title, subtitle and image at once, then loads the full record through FenvaNix on a background
 * coroutine. On success the status, description, seasons list, rating and an action button are
 * revealed on the main thread, and on error a snackbar shows the message. The about frame toggles
 * a collapsible section, and the button navigates to an edit screen with the loaded show.
 */
package ru.talveria.overseer.ui.lostfilm.fragments

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionInflater
import android.widget.ImageView
import android.widget.TextView
import app.di.DaggerAppComponent
import app.fenvanix.SeasonsAdapter
import app.logging.MessageSnackbar
import com.squareup.picasso.Picasso
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import ru.talveria.overseer.R
import ru.talveria.overseer.application.App
import ru.talveria.overseer.model.ApiResponse
import ru.talveria.overseer.model.fenvanix.LFShow
import ru.talveria.overseer.trackers.fenvanix.FenvaNix

class ShowFragment : Fragment(R.layout.fragment_lost_film_show), CoroutineScope {
    private lateinit var fenvaNix: FenvaNix
    /**
     * Holds the argument copy until parseShow succeeds, then the parsed copy, which is what the
     * button passes on.
     */
    lateinit var show: LFShow

    private val seasonsAdapter = SeasonsAdapter()

    /**
     * Each view getter calls findViewById on every access through requireView, so it throws if
     * used before onViewCreated or after the view is destroyed.
     */
    private val progressBar get() = requireView().findViewById<View>(R.id.progressBar)
    private val show_image get() = requireView().findViewById<ImageView>(R.id.show_image)
    private val show_title get() = requireView().findViewById<TextView>(R.id.show_title)
    private val show_subtitle get() = requireView().findViewById<TextView>(R.id.show_subtitle)
    private val rv_seasons get() = requireView().findViewById<RecyclerView>(R.id.rv_seasons)
    private val show_status get() = requireView().findViewById<TextView>(R.id.show_status)
    private val show_about_title get() = requireView().findViewById<View>(R.id.show_about_title)
    private val show_about get() = requireView().findViewById<TextView>(R.id.show_about)
    private val show_about2 get() = requireView().findViewById<TextView>(R.id.show_about2)
    private val frame_about get() = requireView().findViewById<View>(R.id.frame_about)
    private val show_raiting get() = requireView().findViewById<TextView>(R.id.show_raiting)
    private val fb_show get() = requireView().findViewById<View>(R.id.fb_show)
    private val openable_layoyt get() = requireView().findViewById<View>(R.id.openable_layoyt)
    private val image_about get() = requireView().findViewById<View>(R.id.image_about)

    /**
     * onViewCreated reassigns this to the loading coroutine, so onDestroy cancels whichever Job is
     * held here at that time.
     */
    private var job: Job = Job()
    private val scope: CoroutineContext = Dispatchers.Main + job

    override val coroutineContext: CoroutineContext
        get() = scope

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The move transition animates the shared image whose transitionName comes from the uri
        // argument in onViewCreated.
        val transition =
            TransitionInflater.from(requireContext())
                .inflateTransition(android.R.transition.move)

        sharedElementEnterTransition = transition
    }

    override fun onDestroy() {
        super.onDestroy()
        job.cancel()
    }

    private fun setProgress(visible: Boolean) {
        // Posting to Main lets the background loader call this without touching views off the UI
        // thread.
        launch(Dispatchers.Main) {
            progressBar.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        fenvaNix = (App.getAppComponent() as DaggerAppComponent).fenvaNixProvider.get()

        show_image.transitionName = arguments?.getString("uri")

        // The show argument is required; without it !! throws NullPointerException.
        show = arguments?.getParcelable<LFShow>("show")!!
        show_title.text = show.russianName
        show_subtitle.text = show.originalName
        Picasso.get().load(show.image).into(show_image, null)

        rv_seasons.apply {
            layoutManager = LinearLayoutManager(requireContext())
            addItemDecoration(DividerItemDecoration(requireContext(), RecyclerView.VERTICAL))
            adapter = seasonsAdapter
        }

        // The parse runs on Default; every view change inside is wrapped in a Main launch.
        job = launch(Dispatchers.Default) {
            setProgress(true)
            val response = fenvaNix.parseShow(show)
            when (response.status) {
                ApiResponse.Status.SUCCESS -> {
                    show = response.data!!
                    launch(Dispatchers.Main) {
                        show_status.text = show.status
                        if (show.status?.contains("Завершен") == true) {
                            val icon = resources.getDrawable(R.drawable.ic_baseline_check_circle_24)
                            icon.setTint(resources.getColor(R.color.colorAccent))
                            show_status.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
                        }
                        show_about_title.visibility = View.VISIBLE

                        // Text before the first marker goes to show_about and the next piece to
                        // show_about2, so "A Сюжет B" gives "A " and " B". Without the marker
                        // split returns one element, index 1 throws, and show_about2 keeps its
                        // previous text.
                        show_about.text = show.about!!.split("Сюжет")[0]
                        try {
                            show_about2.text = show.about!!.split("Сюжет")[1]
                        } catch (e: IndexOutOfBoundsException) {}

                        frame_about.visibility = View.VISIBLE

                        // Clearing before adding keeps a repeated load from duplicating seasons.
                        seasonsAdapter.items.clear()
                        seasonsAdapter.items.addAll(show.seasons)
                        seasonsAdapter.notifyDataSetChanged()

                        // The rating view is shown only when a rating exists.
                        if (show.rating != null) {
                            show_raiting.text = show.rating
                            show_raiting.visibility = View.VISIBLE
                        }

                        fb_show.visibility = View.VISIBLE
                        setProgress(false)
                    }
                }
                ApiResponse.Status.ERROR -> {
                    launch(Dispatchers.Main) {
                        // error?.message.toString() yields the text "null" when there is no error
                        // or message.
                        MessageSnackbar().showMessage(
                            requireView(),
                            response.error?.message.toString()
                        )
                        setProgress(false)
                    }
                }
                else -> {}
            }
        }
        frame_about.setOnClickListener {
            // Opening shows the section and rotates the arrow to 180 degrees; closing hides it and
            // rotates back to 0, each over 300 ms.
            if (openable_layoyt.visibility == View.GONE) {
                openable_layoyt.visibility = View.VISIBLE
                image_about.animate().rotationX(180f).setDuration(300)
            } else {
                openable_layoyt.visibility = View.GONE
                image_about.animate().rotationX(0f).setDuration(300)
            }
        }
        fb_show.setOnClickListener {
            // The edit destination gets both urlName and the whole show.
            val b = Bundle()
            b.putString("name", show.urlName)
            b.putParcelable("show", show)
            Navigation.findNavController(view).navigate(R.id.action_fenvaNixShowFragment_to_LFEdit, b)
        }
    }
}
