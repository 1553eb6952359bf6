/*
 * Lets the user choose a season and episode for one show and save that choice as a ShowRecord
 * through FenvaNixDao. When the view is created, the show name from the arguments is used to look
 * up any saved record, and the full LFShow is taken from the "show" argument or, if that is
 * absent, parsed in the background by FenvaNix. Once the show data is present, showLFSeasons sets
 * the starting numbers and shows the editing controls. The plus/minus buttons and typed numbers go
 * through changeSelection and controlBounds, and updateInputHelpers writes them back. The floating
 * button saves the record and navigates home.
 */
package ru.talveria.overseer.ui.fenvanix.fragments

import android.os.Bundle
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import app.database.FenvaNixDao
import app.di.DaggerAppComponent
import app.logging.MessageSnackbar
import app.model.ShowRecord
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textfield.TextInputLayout
import com.squareup.picasso.Picasso
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import ru.talveria.overseer.R
import ru.talveria.overseer.application.App
import ru.talveria.overseer.model.ApiResponse
import ru.talveria.overseer.model.ApiResponse.Status
import ru.talveria.overseer.model.fenvanix.LFShow
import ru.talveria.overseer.trackers.fenvanix.FenvaNix

class FenvaNixEditFragment : Fragment(R.layout.fragment_l_f_edit), View.OnClickListener {

    /**
     * INITIAL_INDEX + 1, that is 1, is the lowest season and episode allowed. An episode that is
     * stepped down to INITIAL_INDEX itself rolls back into the previous season.
     */
    companion object {
        private const val INITIAL_INDEX: Int = 0
    }

    private lateinit var dataBase: FenvaNixDao
    private lateinit var fenvaNix: FenvaNix
    private var savedShow: ShowRecord? = null
    private var show: LFShow? = null
    /**
     * season and episode hold the current selection. updateInputHelpers writes them into the text
     * fields, and changeSelection and the save branch read them back, so typed edits are picked up
     * before any step.
     */
    private var season = 1
    private var episode = 1
    // The parse started for this view; cancelled with the view so its results never reach a
    // destroyed one.
    private var parseJob: Job? = null

    /**
     * The tracker and the DAO are taken from the application component when the fragment is
     * constructed, so they exist before onViewCreated uses them. App's component must therefore be
     * set up before any instance is created.
     */
    init {
        val component: DaggerAppComponent = App.getAppComponent() as DaggerAppComponent
        fenvaNix = component.fenvaNixProvider.get()
        dataBase = component.fenvaNixDaoProvider.get()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        listOf<View>(
            requireView().findViewById<ImageButton>(R.id.lf_edit_season_minus),
            requireView().findViewById<ImageButton>(R.id.lf_edit_season_plus),
            requireView().findViewById<ImageButton>(R.id.lf_edit_series_minus),
            requireView().findViewById<ImageButton>(R.id.lf_edit_series_plus),
            requireView().findViewById<FloatingActionButton>(R.id.lf_edit_fb),
        ).forEach {
            it.setOnClickListener(this)
        }

        //TODO: А если там ссылки нет
        val lfShowName: String? = arguments?.getString("name")
        // savedShow is null when no record matches. If it is not null, its season and episode take
        // priority over the show's data in showLFSeasons.
        savedShow = dataBase.findShow(lfShowName!!)
        show = arguments?.getParcelable("show")

        //Тут мы ничего не знаем (кроме постера и названия)
        if (show == null) {
            //Пока что подгрузим только постер и названия из ShowRecord
            Picasso
                .get()
                .load(savedShow?.episodeTitle)
                .into(requireView().findViewById<ImageView>(R.id.lf_edit_image))
            requireView().findViewById<TextView>(R.id.lf_edit_title).text = savedShow?.originalTitle
            requireView().findViewById<TextView>(R.id.lf_edit_subtitle).text =
                savedShow?.description

            //И парсим
            parseJob = GlobalScope.launch {
                // Only the name is known here, so a bare LFShow(name) is handed to parseShow,
                // which runs off the main thread.
                val response: ApiResponse<*> =
                    fenvaNix.parseShow(
                        LFShow(
                            lfShowName
                        )
                    )
                when (response.status) {
                    Status.SUCCESS -> {
                        show = response.data!! as LFShow
                        // UI work is launched as a child of parseJob on the main dispatcher, so
                        // cancelling parseJob in onDestroyView also drops these updates.
                        launch(context = Dispatchers.Main) {
                            showLFSeasons()
                        }
                    }

                    Status.ERROR -> {
                        // On failure the progress bar is removed and the error message is shown.
                        // The editing controls are never revealed in this case.
                        launch(context = Dispatchers.Main) {
                            requireView().findViewById<ProgressBar>(R.id.lf_edit_progress_bar).visibility =
                                GONE
                            MessageSnackbar().showMessage(requireView(), response.error?.message.toString())
                        }

                    }

                    Status.LOADING -> {
                        //Чтобы не ругался
                    }
                }

            }
        }
        //Есть всё и сразу
        else {
            // When the full show comes in the arguments, no parsing is needed, and the poster,
            // title and seasons are displayed at once.
            Picasso
                .get()
                .load(show?.image)
                .into(requireView().findViewById<ImageView>(R.id.lf_edit_image))
            requireView().findViewById<TextView>(R.id.lf_edit_title).text = show?.russianName
            showLFSeasons()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        parseJob?.cancel()
    }

    private fun showLFSeasons() {
        // Example with no saved record, seasons 1 to 3, and season 3 holding episodes 1 to 10: the
        // selection starts at season 3, episode 10. Any missing piece falls back to 1.
        val maxSeason = show?.seasons?.maxByOrNull { it.seasonNumber }

        season = savedShow?.season ?: (maxSeason?.seasonNumber ?: 1)
        episode = savedShow?.episode ?: (show?.seasons
            ?.maxByOrNull { it.seasonNumber }
            ?.episodes
            ?.maxByOrNull { it.episodeNumber }
            ?.episodeNumber) ?: 1

        updateInputHelpers()

        requireView().findViewById<TextView>(R.id.lf_edit_subtitle).text = show?.originalName
        // The editing controls are made visible only here, so they appear only after show data is
        // available, whichever branch supplied it.
        requireView().findViewById<RadioGroup>(R.id.lf_edit_rg).visibility = VISIBLE
        requireView().findViewById<ImageButton>(R.id.lf_edit_season_minus).visibility = VISIBLE
        requireView().findViewById<TextInputLayout>(R.id.lf_edit_input_season).visibility = VISIBLE
        requireView().findViewById<ImageButton>(R.id.lf_edit_season_plus).visibility = VISIBLE
        requireView().findViewById<ImageButton>(R.id.lf_edit_series_minus).visibility = VISIBLE
        requireView().findViewById<TextInputLayout>(R.id.lf_edit_input_episode).visibility = VISIBLE
        requireView().findViewById<ImageButton>(R.id.lf_edit_series_plus).visibility = VISIBLE
        requireView().findViewById<FloatingActionButton>(R.id.lf_edit_fb).visibility = VISIBLE
        requireView().findViewById<ProgressBar>(R.id.lf_edit_progress_bar).visibility = GONE
    }

    private fun updateInputHelpers() {
        val seasonInput = requireView().findViewById<TextInputLayout>(R.id.lf_edit_input_season)
        seasonInput.editText?.setText(season.toString())
        val episodeInput = requireView().findViewById<TextInputLayout>(R.id.lf_edit_input_episode)
        episodeInput.editText?.setText(episode.toString())

        // The helper text gives the range of season numbers, for example "Сезон (1-3)". It is left
        // unchanged when there is no season list.
        val seasons = show?.seasons
        if (seasons != null) {
            val minSeason = seasons.minByOrNull { it.seasonNumber }
            val maxSeason = seasons.maxByOrNull { it.seasonNumber }
            seasonInput.helperText = "Сезон (${minSeason?.seasonNumber}-${maxSeason?.seasonNumber})"
        }

        // The episode range comes from the currently selected season, so it is recomputed after
        // each step. It is not updated when that season is not in the list.
        val episodes = show?.seasons
            ?.firstOrNull { it.seasonNumber == season }
            ?.episodes
        if (episodes != null) {
            val minEpisode = episodes.minByOrNull { it.episodeNumber }
            val maxEpisode = episodes.maxByOrNull { it.episodeNumber }

            episodeInput.helperText = "Серия (${minEpisode?.episodeNumber}-${maxEpisode?.episodeNumber})"
        }
    }

    override fun onClick(view: View?) {
        // The clicked view is compared with freshly looked-up buttons. Target 0 changes the
        // season, target 1 changes the episode, and the change is -1 or +1.
        when (view) {
            requireView().findViewById<ImageButton>(R.id.lf_edit_season_minus) -> {
                changeSelection(0, -1)
            }
            requireView().findViewById<ImageButton>(R.id.lf_edit_season_plus) -> {
                changeSelection(0, 1)
            }
            requireView().findViewById<ImageButton>(R.id.lf_edit_series_minus) -> {
                changeSelection(1, -1)
            }
            requireView().findViewById<ImageButton>(R.id.lf_edit_series_plus) -> {
                changeSelection(1, 1)
            }
            requireView().findViewById<FloatingActionButton>(R.id.lf_edit_fb) -> {
                val seasonInput =
                    requireView().findViewById<TextInputLayout>(R.id.lf_edit_input_season)
                val episodeInput =
                    requireView().findViewById<TextInputLayout>(R.id.lf_edit_input_episode)

                // A blank field stops the save and marks that field with an error. The season and
                // episode saved are the numbers typed in the fields.
                if (seasonInput.editText?.text.isNullOrEmpty()) {
                    seasonInput.error = getString(R.string.input_is_blank_error)
                    return
                }
                if (episodeInput.editText?.text.isNullOrEmpty()) {
                    episodeInput.error = getString(R.string.input_is_blank_error)
                    return
                }
                // If the text is not a number, the previous value is kept.
                season = seasonInput.editText?.text.toString().toIntOrNull() ?: season
                episode = episodeInput.editText?.text.toString().toIntOrNull() ?: episode

                val record = ShowRecord(
                    show?.urlName,
                    show?.russianName,
                    show?.originalName,
                    season, null,
                    show?.image, null, null, false, 464
                )

                //TODO: но у меня нет эпизода 0...
                record.episode = when (requireView().findViewById<RadioGroup>(R.id.lf_edit_rg).checkedRadioButtonId) {
                    R.id.lf_edit_rb1 -> episode
                    R.id.lf_edit_rb2 -> episode - 1
                    else -> 0
                }


                // The record is saved before navigating home.
                dataBase.saveShow(record)



                requireView().findNavController().navigate(R.id.action_LFEdit_to_navigation_home)
            }

        }
    }

    private fun changeSelection(
        target: Int, //0 - сезон, 1 - серия
        change: Int,
    ) {
        // A cleared field keeps the current value
        season = requireView().findViewById<TextInputLayout>(R.id.lf_edit_input_season).editText?.text.toString().toIntOrNull() ?: season
        episode = requireView().findViewById<TextInputLayout>(R.id.lf_edit_input_episode).editText?.text.toString().toIntOrNull() ?: episode
        when (target) {
            0 -> { //меняем сезон
                // Example with a maximum of 3 seasons: pressing plus at season 3 gives season 4.
                // controlBounds then sets the season back to 3 and the episode to that season's
                // last episode.
                season += change
                controlBounds()
            }
            1 -> { //меняем серию
                episode += change
                // Example: minus at season 2, episode 1 gives episode 0. The season drops to 1 and
                // the episode is set to a large value, which controlBounds lowers to season 1's
                // highest episode, for example 12.
                if (episode == INITIAL_INDEX) {
                    season--
                    //TODO: Плохо?
                    episode = 9999999
                }
                controlBounds()
            }
        }

        updateInputHelpers()
    }

    /**
     * The order of these checks matters. The lower season check resets the episode to 1. The upper
     * season check sets the episode high so that the final step turns it into the last episode of
     * the top season. The episode is clamped only when the selected season's episodes are known.
     */
    private fun controlBounds() {
        if (season < INITIAL_INDEX + 1) {
            season = INITIAL_INDEX + 1
            episode = INITIAL_INDEX + 1
        }

        val maxSeason = show?.seasons?.maxByOrNull { it.seasonNumber }
        maxSeason?.let {
            if (season > it.seasonNumber) {
                season = it.seasonNumber
                episode = 99999999
            }
        }

        val maxEpisode = show?.seasons
            ?.firstOrNull { it.seasonNumber == season }
            ?.episodes
            ?.maxByOrNull { it.episodeNumber }

        maxEpisode?.let {
            if (episode > it.episodeNumber) {
                episode = it.episodeNumber
            }
        }
    }


}
