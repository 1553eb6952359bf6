/*
 * Finds new episodes of stored shows on the FenvaNix tracker and hands their torrent files to a
 * Transmission server. checkAll or checkOne read shows from the database and pass them to
 * checkEach, which starts one IO coroutine per ShowRecord. That coroutine calls checkLF for the
 * list of missing items and the highest season and episode among them, then downloads and posts
 * each torrent. It posts one notification per result and saves the new progress. The shared
 * TransmissionClient and the database flag set by markUpdated are the state the parallel checks
 * share.
 */
package ru.talveria.overseer.trackers

import android.os.Bundle
import androidx.preference.PreferenceManager
import app.database.FenvaNixDao
import app.di.DaggerAppComponent
import app.di.ContextProvider
import app.model.Show
import app.model.ShowRecord
import app.transmission.TransmissionClient
import app.notification.NotificationHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.net.URL
import java.util.Base64
import ru.talveria.overseer.application.App
import ru.talveria.overseer.model.ApiResponse
import ru.talveria.overseer.model.fenvanix.LFShow
import ru.talveria.overseer.model.fenvanix.Lost
import ru.talveria.overseer.model.fenvanix.FenvaNixEpisode
import ru.talveria.overseer.model.fenvanix.FenvaNixSeason
import ru.talveria.overseer.trackers.fenvanix.CantFindTorrentsExeption
import ru.talveria.overseer.trackers.fenvanix.FenvaNix
import ru.talveria.overseer.ui.notifications.updatedError
import ru.talveria.overseer.ui.notifications.updatedLost

class CheckUpdates {
    /**
     * One client serves every parallel show check, so its request builder is locked while a
     * request is built.
     */
    val transmission = TransmissionClient()

    lateinit var fenvaNix: FenvaNix
    lateinit var dataBase: FenvaNixDao

    /**
     * Both dependencies come from the Dagger component here, so they are set before any check
     * method runs.
     */
    init {
        val component = App.getAppComponent() as DaggerAppComponent
        fenvaNix = component.fenvaNixProvider.get()
        dataBase = component.fenvaNixDaoProvider.get()
    }

    /**
     * Items that are not ShowRecord are skipped, and each record is checked in its own coroutine,
     * so the method returns before any check ends.
     */
    fun checkEach(list: List<Show>) {
            for (show in list) {
                if (show is ShowRecord) {
                    GlobalScope.launch(Dispatchers.IO) {
                        // The show is flagged as being updated until its results are handled; both
                        // the success and the error branch clear the flag again.
                        dataBase.markUpdated(show.title!!, true)
                        // An exception from checkLF, such as CantFindTorrentsExeption, becomes an
                        // ERROR response, so it follows the same notification path as a tracker
                        // error.
                        val response = try {
                            checkLF(show)
                        } catch (e: Throwable) {
                            ApiResponse(ApiResponse.Status.ERROR, null, e)
                        }
                        when (response.status) {
                            ApiResponse.Status.SUCCESS -> {
                                val data = response.data!!
                                // These keys match the ones checkLF writes; "max" is absent when
                                // nothing needs updating.
                                val requireUpdates =
                                    data.getParcelableArrayList<Lost>("requireUpdates") as List<Lost>
                                val maxEpisode = data.getIntArray("max")

                                var download = GlobalScope.async {
                                    val download = mutableMapOf<Lost, ApiResponse<*>>()
                                    for (u in requireUpdates) {
                                        val sp = PreferenceManager.getDefaultSharedPreferences(
                                            ContextProvider.provideContext(
                                                (App.getAppComponent() as DaggerAppComponent).appModule
                                            )
                                        )
                                        // The directory is read again for each item, so the show
                                        // path added below never builds up across items.
                                        var dir = sp.getString("transmission_dir", "/home/downloads")!!
                                        val tmp = File.createTempFile("tempFile", ".torrent")
                                        // Any failure for one item, its download included, is
                                        // stored as ERROR so the remaining items are still sent.
                                        download[u] = try {
                                            val document: InputStream?
                                            when (u) {
                                                is FenvaNixSeason -> {
                                                    document = URL(u.fileUrl).openStream()
                                                    dir += "/" + show.description + "/"
                                                }
                                                is FenvaNixEpisode -> {
                                                    document = URL(u.fileUrl).openStream()
                                                    // For example, with the default directory,
                                                    // description "Show: X" and season 2, this gives
                                                    // "/home/downloads/Show X/Season 2/"; only episode
                                                    // paths drop colons.
                                                    dir += "/" + show.description?.replace(":", "") +
                                                            "/Season " + u.seasonNumber + "/"
                                                }
                                                else -> {
                                                    document = null
                                                }
                                            }
                                            val bytes = document?.use { it.readBytes() }
                                            val stream = FileOutputStream(tmp)
                                            stream.use { it.write(bytes) }

                                            // The temp file is read back and sent inline as base64
                                            // metainfo, so the Transmission server never has to
                                            // fetch the tracker URL itself.
                                            val bt = tmp.readBytes()
                                            // Escape the directory so quotes or backslashes in a show name keep the JSON valid
                                            val escapedDir = dir.replace("\\", "\\\\").replace("\"", "\\\"")
                                            val json =
                                                """{"method":"torrent-add","arguments":{"paused":false,"download-dir":"$escapedDir","metainfo":"${Base64.getEncoder().encodeToString(bt)}"}}"""
                                            val requestBody = json.toRequestBody(transmission.jsonMediaType)
                                            // Shows are checked in parallel on one shared builder, so its body is set and built at once.
                                            val request = synchronized(transmission.requestBuilder) {
                                                transmission.requestBuilder.method("POST", requestBody).build()
                                            }
                                            val call = transmission.client.newCall(request)
                                            // handleResponse turns the HTTP reply into the
                                            // ApiResponse stored for this item.
                                            transmission.handleResponse(call.execute())
                                        } catch (e: Throwable) {
                                            ApiResponse(ApiResponse.Status.ERROR, null, e)
                                        }
                                        // The temp file is removed for each item, also after a
                                        // failure, because the catch above has already ended.
                                        tmp.delete()
                                    }
                                    download
                                }

                                // Notifications start only after the whole batch has been sent.
                                // Stored progress moves to the batch maximum only when every item
                                // was sent, so failed items are tried again on the next check.
                                val allSent = download.await().values.all { it.status == ApiResponse.Status.SUCCESS }
                                // Awaiting again costs nothing, because the deferred map is
                                // already complete.
                                for ((k, v) in download.await()) {
                                    // Each notification is built from its own helper's builder.
                                    val notificationHelper = NotificationHelper()
                                    // Each key is cast to an episode to read its season, number
                                    // and searchNumber for the notification.
                                    val u = k as FenvaNixEpisode
                                    // On success the notification shows the episode name, on error
                                    // the exception message, and otherwise an empty text.
                                    val text = if (v.status == ApiResponse.Status.SUCCESS) {
                                        if (maxEpisode != null && allSent) {
                                            dataBase.updateProgress(
                                                show.title!!,
                                                maxEpisode[0],
                                                maxEpisode[1]
                                            )
                                        }
                                        u.name.toString()
                                    } else if (v.status == ApiResponse.Status.ERROR) {
                                        v.error?.message.toString()
                                    } else {
                                        ""
                                    }
                                    notificationHelper.updatedLost(
                                        show.episodeName!!,
                                        "${show.originalName}: S${u.seasonNumber}E${u.number}",
                                        text,
                                        u.searchNumber!!.toInt()
                                    )
                                }
                                // The flag is cleared only after every item has been notified.
                                dataBase.markUpdated(show.title!!, false)
                            }
                            ApiResponse.Status.ERROR -> {
                                // The flag is cleared and the error notification is posted from
                                // the main dispatcher, as a child of this check's coroutine.
                                launch(Dispatchers.Main) {
                                    dataBase.markUpdated(show.title!!, false)
                                    NotificationHelper().updatedError(
                                        "Ошибка",
                                        response.error!!.message.toString(),
                                        "FenvaNix"
                                    )
                                }
                            }
                            else -> {
                            }
                        }
                    }
                }
            }

    }

    /**
     * Parses the show page and collects every episode newer than the stored season and episode,
     * each with a chosen torrent URL. It returns them in a Bundle together with the highest season
     * and episode among them and the original name. A failed parse is returned as ERROR with the
     * parser's error.
     */
    suspend fun checkLF(showRecord: ShowRecord): ApiResponse<Bundle> {
        val show = LFShow(showRecord.title)
        val response = fenvaNix.parseShow(show)
        if (response.status == ApiResponse.Status.SUCCESS) {
            val data = response.data!!

            val result = Bundle()

            val requireUpdates = mutableListOf<Lost>()
            for (s in data.seasons) {
                // Seasons that carry a searchNumber are not looked into episode by episode.
                if (s.searchNumber != null) continue
                // Seasons before the stored one can hold nothing new.
                if (showRecord.season!! > s.seasonNumber) continue
                for (e in s.episodes) {
                    // The stored episode number is compared only in the stored season; every episode
                    // of a later season is new.
                    if (showRecord.season!! < s.seasonNumber || showRecord.episode!! < e.number) {
                        // Priority indexes the URL list returned by downloadShow, and 0 is used when
                        // it is unset.
                        val priority = showRecord.priority ?: 0
                        // Each new episode needs its own downloadShow request, so the requests
                        // made here grow with the number of new episodes.
                        val urls = fenvaNix.downloadShow(e.searchNumber!!)
                        // For example, with priority 2, an empty urls[2] and a filled urls[1], the
                        // loop stops at 1 and urls[1] is used.
                        var i = priority
                        // Fall back to lower priorities while the link for the current one is empty
                        while (i >= 0 && urls[i].isNullOrEmpty())
                            --i
                        // A null link at the chosen index aborts the whole show with
                        // CantFindTorrentsExeption, which checkEach reports as an error.
                        e.fileUrl = urls[i] ?: throw CantFindTorrentsExeption.INSTANCE
                        requireUpdates.add(e)
                    }
                }
            }

            if (requireUpdates.size > 0) {
                // The maximum is the highest season and then the highest episode inside it; for
                // items S3E1, S3E2 and S4E1 the result is [4, 1].
                val maxSeason = requireUpdates.maxByOrNull { it.seasonNumber }!!
                val maxEpisode = requireUpdates.filter { it.seasonNumber == maxSeason.seasonNumber }
                    .maxByOrNull { it.episodeNumber }!!
                val max = intArrayOf(maxSeason.seasonNumber, maxEpisode.episodeNumber)
                result.putIntArray("max", max)
            }
            // The list is stored even when it is empty, so checkEach can always read it.
            result.putParcelableArrayList("requireUpdates", requireUpdates as ArrayList<Lost>)
            result.putString("eng_name", data.originalName)
            return ApiResponse(ApiResponse.Status.SUCCESS, result, null)
        } else {
            return ApiResponse(ApiResponse.Status.ERROR, null, response.error)
        }

    }

    /**
     * Nothing happens when the database returns null or an empty list.
     */
    fun checkAll() {
        GlobalScope.launch(Dispatchers.IO) {
            // Only the value present at this moment is used; no observer is attached.
            val shows = dataBase.getAllShows().value
            if (shows != null && shows.isNotEmpty())
                checkEach(shows)
        }
    }

    /**
     * A title with no stored show is ignored without any notification.
     */
    fun checkOne(title: String) {
        GlobalScope.launch(Dispatchers.IO) {
            val show = dataBase.findShow(title)
            if (show != null)
                checkEach(listOf(show))
        }
    }

}
