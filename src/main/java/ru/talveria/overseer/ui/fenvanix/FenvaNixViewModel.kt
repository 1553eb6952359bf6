/*
 * Exposes lists of shows from the FenvaNix tracker to the UI through LiveData, and pages the news
 * feed and two top lists by appending each new page to the list already posted. Each loader runs
 * in a coroutine off the main thread, calls a parse method on the injected tracker and posts the
 * result; all but search post a loading state first. Construction resolves the tracker and starts
 * the news and new-shows loads. Page and offset counters live here, so a reset call must come
 * before the paging calls that build on it.
 */
package ru.talveria.overseer.ui.fenvanix

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.di.DaggerAppComponent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import ru.talveria.overseer.application.App
import ru.talveria.overseer.model.ApiResponse
import ru.talveria.overseer.model.fenvanix.LFShow
import ru.talveria.overseer.trackers.fenvanix.FenvaNix

class FenvaNixViewModel: ViewModel() {

    /**
     * Used only for type 5 (popular), while showsOffset is used only for type 2.
     */
    private var seriesOffset = 0
    private var showsOffset = 0
    /**
     * These LOADING placeholders are reposted on each reset, so observers show a loading state
     * while the first page is fetched.
     */
    private var newsResponse: ApiResponse<List<LFShow>> = ApiResponse(ApiResponse.Status.LOADING, null, null)
    private var newShowResponse: ApiResponse<List<LFShow>> = ApiResponse(ApiResponse.Status.LOADING, null, null)
    private var topShowsResponse: ApiResponse<List<LFShow>> = ApiResponse(ApiResponse.Status.LOADING, null, null)
    private var popularResponse: ApiResponse<List<LFShow>> = ApiResponse(ApiResponse.Status.LOADING, null, null)
    @JvmField
    val newsLiveData = MutableLiveData<ApiResponse<List<LFShow>>>()
    @JvmField
    val searchLiveData = MutableLiveData<ApiResponse<List<LFShow>>>()
    @JvmField
    val newShowLiveData = MutableLiveData<ApiResponse<List<LFShow>>>()
    @JvmField
    val topShowsLiveData = MutableLiveData<ApiResponse<List<LFShow>>>()
    @JvmField
    val popularLiveData = MutableLiveData<ApiResponse<List<LFShow>>>()

    lateinit var fenvaNix: FenvaNix
    private var newsPage = 1


    init {
        // The tracker must be assigned before the two loads below, because both call it.
        fenvaNix = (App.appComponent as DaggerAppComponent).fenvaNixProvider.get()
        getNews(reset = true)
        getNewShow()
    }

    /**
     * With reset true it loads page 1 and replaces the list. With reset false it bumps the page
     * and appends to it, so after a reset the next calls fetch pages 2, 3 and so on.
     */
    fun getNews(reset: Boolean) {
        GlobalScope.launch(Dispatchers.IO) {
            if (!reset)
                newsPage++
            else {
                newsLiveData.postValue(newsResponse)
                newsPage = 1
                val response = fenvaNix.parseNewMovie(newsPage)
                newsLiveData.postValue(response)
                return@launch
            }
            // Builds on the last value already delivered to the LiveData, or on an empty list if
            // nothing has been posted yet.
            val list = (newsLiveData.value?.data ?: ArrayList()) as MutableList<LFShow>
            newsLiveData.postValue(ApiResponse(ApiResponse.Status.LOADING, list, null))
            val response = fenvaNix.parseNewMovie(newsPage)
            when(response.status) {
                ApiResponse.Status.SUCCESS -> {
                    // On success the new page is appended into the same list object, which is then
                    // reposted.
                    list.addAll(response.data as MutableList<LFShow>)
                    newsLiveData.postValue(ApiResponse(ApiResponse.Status.SUCCESS, list, null))
                }
                // On error the loaded items are kept and posted along with the error, so observers
                // still have the earlier pages.
                ApiResponse.Status.ERROR -> newsLiveData.postValue(ApiResponse(ApiResponse.Status.ERROR, list, response.error))
                else -> {}
            }
        }
    }

    fun getNewShow() {
        // No dispatcher is given, so this runs on the default dispatcher, unlike the other
        // loaders.
        GlobalScope.launch {
            newShowLiveData.postValue(newShowResponse)
            newShowLiveData.postValue(fenvaNix.parseNewShows())
        }
    }

    fun search(query: String) {
        GlobalScope.launch(Dispatchers.IO) {
            // Posts the tracker's response as is, with no loading state first and nothing
            // appended.
            searchLiveData.postValue(fenvaNix.searchShow(query))
        }
    }

    // Type 2 feeds topShowsLiveData, type 5 feeds popularLiveData; other types are ignored
    fun getTop(reset: Boolean, type: Int) {
        GlobalScope.launch(Dispatchers.IO) {

            if (reset) {
                if (type == 2) {
                    topShowsLiveData.postValue(topShowsResponse)
                    // The offset is cleared here, while the first page itself is requested with a
                    // null offset.
                    showsOffset = 0
                    val response = fenvaNix.parseTop(type, null)
                    topShowsLiveData.postValue(response)
                } else if (type == 5) {
                    popularLiveData.postValue(popularResponse)
                    seriesOffset = 0
                    val response = fenvaNix.parseTop(type, null)
                    popularLiveData.postValue(response)
                }
                return@launch
            }

            // With no data from an earlier reset it starts from an empty list. Each call moves ten
            // items on: after a reset, the next calls request offsets 10, 20, 30.
            if (type == 2) {
                showsOffset += 10
                // Same append pattern as in getNews: this list grows in place and is reposted, and
                // on error it is kept with the error.
                val list = (topShowsLiveData.value?.data ?: ArrayList()) as MutableList<LFShow>
                topShowsLiveData.postValue(ApiResponse(ApiResponse.Status.LOADING, list, null))
                val response = fenvaNix.parseTop(type, showsOffset)
                when(response.status) {
                    ApiResponse.Status.SUCCESS -> {
                        list.addAll(response.data as MutableList<LFShow>)
                        topShowsLiveData.postValue(ApiResponse(ApiResponse.Status.SUCCESS, list, null))
                    }
                    ApiResponse.Status.ERROR -> topShowsLiveData.postValue(ApiResponse(ApiResponse.Status.ERROR, list, response.error))
                    else -> {}
                }
            } else if (type == 5) {
                seriesOffset += 10
                val list = (popularLiveData.value?.data ?: ArrayList()) as MutableList<LFShow>
                popularLiveData.postValue(ApiResponse(ApiResponse.Status.LOADING, list, null))
                val response = fenvaNix.parseTop(type, seriesOffset)
                when(response.status) {
                    ApiResponse.Status.SUCCESS -> {
                        list.addAll(response.data as MutableList<LFShow>)
                        popularLiveData.postValue(ApiResponse(ApiResponse.Status.SUCCESS, list, null))
                    }
                    ApiResponse.Status.ERROR -> popularLiveData.postValue(ApiResponse(ApiResponse.Status.ERROR, list, response.error))
                    else -> {}
                }
            }
        }
    }
}
