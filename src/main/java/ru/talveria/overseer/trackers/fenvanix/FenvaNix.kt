/*
 * Scrapes a TV-series website with Jsoup for search results, show pages with seasons and episodes,
 * top lists, new releases and download links, sending every request through the proxy chosen in
 * the app settings. The scraping methods take their cookies from cookieCheck. It uses the shared
 * cookies map if it is filled, else a JSON cookie file in the app's private "lf" directory, else a
 * fresh login, and login saves new cookies to both. The search and parse methods turn any failure
 * into an ApiResponse with ERROR status, while login and downloadShow pass their exceptions to the
 * caller. resetSession re-reads the host choice and drops all cookies, so the next request logs in
 * again.
 */
package ru.talveria.overseer.trackers.fenvanix

import android.content.Context
import android.util.Log
import androidx.preference.PreferenceManager
import app.preferences.PreferenceStore
import com.google.gson.Gson
import org.json.JSONObject
import org.jsoup.Connection
import org.jsoup.Jsoup
import ru.talveria.overseer.application.App
import ru.talveria.overseer.model.ApiResponse
import ru.talveria.overseer.model.fenvanix.LFShow
import ru.talveria.overseer.model.fenvanix.FenvaNixEpisode
import ru.talveria.overseer.model.fenvanix.FenvaNixSeason
import ru.talveria.overseer.tools.MyProxy
import java.io.File
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.URLEncoder

class FenvaNix(val context: Context) {

    /**
     * prefs.preferences supplies switch_host and the lf_username/lf_password credentials; the
     * proxy settings are read separately from the default SharedPreferences in getDefaultProxy.
     */
    val prefs = PreferenceStore()
    /**
     * Evaluated once at construction; only resetSession evaluates the switch_host choice again,
     * and every request URL in this class is built from this value.
     */
    var baseUrl: String = if (prefs.preferences.getBoolean("switch_host", false)) "https://www.fenvanix.run"
    else "https://www.fenvanix.tv"
    /**
     * login writes the captcha image here, in the external "lf" directory, which is a different
     * place from the private directory that holds the cookie file.
     */
    private val captchaFile = File(context.getExternalFilesDir("lf"), "captcha.gif")
    /**
     * Shared session state: an empty map means no session is known, cookieCheck fills it from
     * disk, login replaces it with the response cookies and also sends it, and resetSession
     * empties it.
     */
    private var cookies = mutableMapOf<String, String>()

    /**
     * Загружает сохранённые куки и при их отсутствии авторизует
     */
    suspend fun cookieCheck(): Map<String, String> {
        if (cookies.isEmpty()) {
            // Migration: a cookie file in the external "lf" directory is copied to the private one
            // only if the private copy does not exist yet, and it is deleted in both cases.
            val cookieFile = cookieFile()
            val legacyFile = File(App.appComponent.provideContext().getExternalFilesDir("lf"), "coockie.tmp")
            if (legacyFile.exists()) {
                if (!cookieFile.exists())
                    legacyFile.copyTo(cookieFile)
                legacyFile.delete()
            }
            val cookieMap = mutableMapOf<String, String>()
            // The file holds one flat JSON object of cookie name to value, which is the shape Gson
            // produces for the map in login.
            if (cookieFile.exists()) {
                val jsonObject = JSONObject(cookieFile.readText())
                for (key in jsonObject.keys())
                    cookieMap[key] = jsonObject.getString(key)
            }
            cookies = cookieMap
        }
        if (cookies.isEmpty()) /*если кука пустая, то логинимся*/
            // login may throw NeedCaptchaExeption or WrongPasswordException, which reach the
            // caller's try block; if it returns an empty map, the next call tries to log in again.
            cookies = login(null, null)
        return cookies
    }

    suspend fun searchShow(query: String): ApiResponse<List<LFShow>> {
        val data = mutableListOf<LFShow>()
        return try {
            // The query is URL-encoded as UTF-8 before it goes into the q parameter.
            val doc = Jsoup.connect("$baseUrl/search/?q=${URLEncoder.encode(query, "UTF-8")}")
                .proxy(App.appComponent.provideContext().getDefaultProxy())
                .cookies(cookieCheck())
                .get()
            for (result in doc.getElementsByAttributeValue("class", "row-search")) {
                // The show id is the third segment of the link, e.g. "/series/Some_Show/" splits
                // into "", "series", "Some_Show", so the id is "Some_Show"; a shorter href throws,
                // and the whole search returns ERROR.
                val id = result.select("a").attr("href").split("/")[2]
                val show = LFShow(urlName = id)
                show.russianName = result.select("div[class=name-ru]").text()
                show.originalName = result.select("div[class=name-en]").text()
                // A line break is inserted before each label so that the year, channel and genre
                // are each shown on their own line.
                show.details = result.select("div[class=details-pane]").text()
                    .replace("Год", "\nГод")
                    .replace("Канал", "\nКанал")
                    .replace("Жанр", "\nЖанр")
                // The scheme is prefixed to the thumbnail src, and the thumbnail file name is
                // swapped for the poster one.
                show.image = "https:" +
                        result.select("div[class=picture-box]").select("img[class=thumb]").attr("src")
                            .replace("image.jpg", "poster.jpg")
                data.add(show)
            }
            ApiResponse(ApiResponse.Status.SUCCESS, data, null)
        } catch (e: Throwable) {
            ApiResponse(ApiResponse.Status.ERROR, null, e)
        }
    }

    suspend fun parseShow(show: LFShow): ApiResponse<LFShow> {
        return try {
            val url = "$baseUrl/series/${show.urlName}"
            // Two pages are loaded: the main page gives the header fields, and the /seasons page
            // gives the seasons and episodes.
            val mainDoc = Jsoup.connect(url).proxy(App.appComponent.provideContext().getDefaultProxy())
                .cookies(cookieCheck()).get()
            val seasonsDoc = Jsoup.connect("$url/seasons")
                .proxy(App.appComponent.provideContext().getDefaultProxy())
                .cookies(cookieCheck())
                .get()
            // selectFirst returns null when nothing matches, so a missing block causes a
            // NullPointerException here, which the outer catch turns into ERROR for the whole
            // show.
            val header = mainDoc.selectFirst("div[class=title-block]").selectFirst("div[class=header]")
            val russianName = header.selectFirst("h1[class=title-ru]").text()
            val originalName = header.selectFirst("h2[class=title-en]").text()
            val status = mainDoc.selectFirst("div[class=title-block]").selectFirst("div[class=status]").text()
                .replace("Статус:", "").trim()
            val rating = mainDoc.select("div[class=serie-mark-pane]").text()
            val about = mainDoc.select("div[class=text-block description]").select("div[class=body]").text()
            val cover = "https:" + mainDoc.select("div[class=main_poster]").select("img").attr("src")
            show.originalName = originalName
            show.russianName = russianName
            show.status = status
            show.about = about
            show.rating = rating
            show.image = cover
            // The list is emptied before it is filled again, so calling this method again on the
            // same LFShow does not duplicate seasons.
            show.seasons.clear()
            for (cluster in seasonsDoc.getElementsByAttributeValue("class", "serie-block")) {
                // Each season block has its own try: a NumberFormatException or an
                // IndexOutOfBoundsException drops only that season, while other exceptions end the
                // whole parse with ERROR.
                try {
                    // The season number is the first word of the block's second child, e.g. "3
                    // <word>" gives 3.
                    val season = FenvaNixSeason(
                        cluster.child(1).text().split(" ")[0].toInt(),
                        ArrayList(), null, null, null, null, null, null
                    )
                    val seasonHeader = cluster.select("div[class=movie-details-block]")
                    season.seasonPoster =
                        "https:" + seasonHeader.select("img[class=cover]").attr("src")
                    // The details text must split into at least ten space-separated words: words 0
                    // and 1 become the status, word 3 the year, and words 4 to 9 the part; word 2
                    // is not used.
                    val seasonStatus = seasonHeader.select("div[class=details]").text().split(" ")
                    season.status = "${seasonStatus[0]} ${seasonStatus[1]}"
                    season.year = seasonStatus[3].toInt()
                    season.part =
                        "${seasonStatus[4]} ${seasonStatus[5]} ${seasonStatus[6]} ${seasonStatus[7]} ${seasonStatus[8]} ${seasonStatus[9]}"

                    // Rows with attributes (headers, episodes not out yet) are skipped before the
                    // "beta" and "gamma" lookups, which such rows may lack.
                    for (seriesCluster in cluster.getElementsByAttributeValue("class", "movie-parts-list")[0].child(0).children()) {
                        if (!seriesCluster.attributes().isEmpty()) //строки с атрибутами пропускаются
                            continue
                        // The beta cell text starts with the season number and has the episode
                        // number as its third word.
                        val seriesInfo =
                            seriesCluster.getElementsByAttributeValue("class", "beta")[0].text()
                        val title = seriesCluster.getElementsByAttributeValue("class", "gamma")[0].child(0).text()
                        val russianName = seriesCluster.getElementsByAttributeValue("class", "gamma")[0].child(0)
                            .getElementsByAttribute("class").text()
                        val action = seriesCluster.selectFirst("td[class=zeta]").selectFirst("div[class=external-btn]")
                            .attr("onclick")     //onclick
                        // The link is the text between the first pair of single quotes, e.g.
                        // "go('abc')" splits into "go(", "abc", ")", which gives "abc".
                        val downloadLink =
                            action.split("'")[1] //ссылка для скачивания
                        // For a beta text such as "2 <word> 7", the season number is 2 and the
                        // episode number is 7.
                        val seasonNumber =
                            seriesInfo.split(" ")[0].toInt()    // порядковый номер сезона цифрой
                        val seriesAddInfo =
                            seriesInfo.split(" ")    //номер серии в сезоне
                        val episodeNumber = seriesAddInfo[2].toInt()
                        // The title with the Russian name and its leading space removed is what is
                        // left as the episode's search number.
                        val searchNumber = title.replace(" $russianName", "")
                        season.episodes.add(
                            FenvaNixEpisode(
                                seasonNumber,
                                episodeNumber,
                                searchNumber,
                                russianName,
                                downloadLink, null, 0
                            )
                        )
                    }
                    // The season is added only after all its episodes are parsed, so a failing row
                    // drops the whole season, not just that row.
                    show.seasons.add(season)
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                } catch (e: IndexOutOfBoundsException) {
                    e.printStackTrace()
                }
            }
            ApiResponse(ApiResponse.Status.SUCCESS, show, null)
        } catch (e: Throwable) {
            ApiResponse(ApiResponse.Status.ERROR, null, e)
        }
    }

    suspend fun parseTop(category: Int, page: Int?): ApiResponse<List<LFShow>> {
        val data = mutableListOf<LFShow>()
        return try {
            // A null page becomes 0 in the o parameter, and category goes into t.
            val doc = Jsoup.connect("$baseUrl/series/?type=search&g=&s=1&t=$category&o=${page?:0}")
                .proxy(App.appComponent.provideContext().getDefaultProxy())
                .cookies(cookieCheck()).get()
            // A page without the serials_list block throws a NullPointerException here, and the
            // result is ERROR.
            for (cluster in doc.selectFirst("div[id=serials_list]").select("div[class=row]")) {
                val url = cluster.selectFirst("a").attr("href").split("/")[2]
                val cover = "http:" + cluster.selectFirst("div[class=picture-box]")
                    .selectFirst("img[class=thumb]").attr("src").replace("image.jpg", "poster.jpg")
                val russianName =
                    cluster.selectFirst("div[class=body]").selectFirst("div[class=name-ru]").text()
                val originalName =
                    cluster.selectFirst("div[class=body]").selectFirst("div[class=name-en]").text()
                val rating =
                    cluster.selectFirst("div[class=mark-green-box]").text()
                data.add(
                    LFShow(
                        urlName = url,
                        originalName = originalName,
                        russianName = russianName,
                        image = cover,
                        rating = rating,
                        isShow = 2
                    )
                )
            }
            ApiResponse(ApiResponse.Status.SUCCESS, data, null)
        } catch (e: Throwable) {
            ApiResponse(ApiResponse.Status.ERROR, null, e)
        }
    }

    suspend fun parseNewShows(): ApiResponse<List<LFShow>> {
        val data = mutableListOf<LFShow>()
        return try {
            val doc = Jsoup.connect(baseUrl)
                .proxy(App.appComponent.provideContext().getDefaultProxy())
                .cookies(cookieCheck())
                .get()
            // The new shows are the ten anchors that come right after the link to the t=1 list.
            val clusters = doc.selectFirst("div[id=main-left-side]").select("a")
            // If that link is anchor 4, then first is 5 and anchors 5 to 14 are read; fewer than
            // ten anchors after it throws IndexOutOfBoundsException, and the result is ERROR.
            val first =
                clusters.indexOf(clusters.select("a[href=/series/?type=search&g=&s=1&t=1]")[0]) + 1
            for (index in first until first + 10) {
                val cluster = clusters[index]
                val show = LFShow(cluster.attr("href").split("/")[2], isShow = 2)
                show.image = "http:" + cluster.selectFirst("img[class=thumb]").attr("src")
                    .replace("icon.jpg", "poster.jpg")
                show.russianName = cluster.selectFirst("div[class=title-ru]").text()
                show.originalName = cluster.selectFirst("div[class=title-en]").text()
                data.add(show)
            }
            ApiResponse(ApiResponse.Status.SUCCESS, data, null)
        } catch (e: Throwable) {
            ApiResponse(ApiResponse.Status.ERROR, null, e)
        }
    }

    suspend fun parseNewMovie(page : Int?): ApiResponse<List<LFShow>> {
        val shows = mutableListOf<LFShow>()
        return try {
            // A null page loads page_1.
            val doc = Jsoup.connect(baseUrl + "/new/page_" + (page ?: 1))
                .proxy(App.appComponent.provideContext().getDefaultProxy())
                .cookies(cookieCheck()).get()
            // Only the first div with class body is scanned; if there is none, [0] throws and the
            // result is ERROR.
            for (cluster in doc.select("div[class=body]")[0].getElementsByAttributeValue("class", "row")) {
                val russianName = cluster.select("div[class=name-ru]").text()
                val originalName = cluster.select("div[class=name-en]").text()
                val series = cluster.select("div[class=left-part]").text()
                val date = cluster.select("div[class=right-part]").text()
                val poster =
                    "https:${cluster.select("img[class=thumb]").eq(0).attr("src")
                        .replace("image", "poster")}"
                // The id is taken from the row's first child link, split the same way as in
                // searchShow.
                val id = cluster.child(0).attr("href").split("/")[2]
                shows.add(
                    LFShow(
                        urlName = id,
                        originalName = originalName,
                        russianName = russianName,
                        series = series,
                        date = date,
                        image = poster,
                        isShow = 1
                    )
                )
            }
            ApiResponse(ApiResponse.Status.SUCCESS, shows, null)
        } catch (e: Throwable) {
            ApiResponse(ApiResponse.Status.ERROR, null, e)
        }
    }

    /**
     * @return текущие куки сессии
     */
    suspend fun login(captcha: String?, captchaToken: String?): MutableMap<String, String> {
            val url = "$baseUrl/ajaxik.php"
            // The credentials come from prefs and default to empty strings; the captcha arguments
            // pass through toString, so a null argument is sent as the text "null".
            val response = Jsoup.connect(url)
                .proxy(App.appComponent.provideContext().getDefaultProxy())
                .method(Connection.Method.POST)
                .cookies(cookies)
                .data("act", "users")
                .data("type", "login")
                .data("mail", prefs.preferences.getString("lf_username", ""))
                .data("pass", prefs.preferences.getString("lf_password", ""))
                .data("rem", "1")
                .data("need_captcha", captcha.toString())
                .data("captcha", captchaToken.toString())
                .execute()
            // The response is parsed as HTML and its body text is read as JSON, so a reply that is
            // not JSON throws a JSONException to the caller.
            val jsonObject = JSONObject(response.parse().body().text())
            // A "name" key means success: the response cookies replace the session map and are
            // written to the cookie file as JSON.
            if (jsonObject.has("name")) {
                cookies = response.cookies()
                val cookieFile = cookieFile()
                cookieFile.delete()
                cookieFile.writeText(Gson().toJson(cookies))
            } else if (jsonObject.has("error")) {
                val error = jsonObject.getInt("error")
                // Error codes other than 3 and 4 throw nothing, and the current cookies are
                // returned unchanged.
                when (error) {
                    3 -> throw WrongPasswordException.INSTANCE
                    4 -> throw WrongCaptcha.INSTANCE
                }
            } else if (jsonObject.has("need_captcha") && jsonObject.getBoolean("need_captcha")) {
                // The captcha image is fetched with the same session cookies and saved to
                // captchaFile before the exception is thrown.
                captchaFile.writeBytes(Jsoup.connect("$baseUrl/captcha.php")
                    .proxy(App.appComponent.provideContext().getDefaultProxy())
                    .cookies(cookies).ignoreContentType(true).execute().bodyAsBytes())
                throw NeedCaptchaExeption.INSTANCE
            }
        Log.d("login", "cookies: ${cookies.size}")
        return cookies
    }

    /**
     * The next cookieCheck finds neither cookies in memory nor a cookie file, so it logs in again
     * against the newly chosen host.
     */
    fun resetSession() {
        baseUrl = if (prefs.preferences.getBoolean("switch_host", false)) "https://www.fenvanix.run"
        else "https://www.fenvanix.tv"
        cookies = mutableMapOf()
        val cookieFile = cookieFile()
        cookieFile.delete()
        File(App.appComponent.provideContext().getExternalFilesDir("lf"), "coockie.tmp").delete()
    }

    /**
     * The file lives in the app's private "lf" directory; its name matches the external file that
     * cookieCheck migrates from.
     */
    private fun cookieFile(): File =
        File(App.appComponent.provideContext().getDir("lf", Context.MODE_PRIVATE), "coockie.tmp")

    /**
     * Two hops: v_search.php gives a page whose first body link leads to the page with the
     * download items.
     */
    suspend fun downloadShow(url: String): MutableMap<Int, String> {
        val links = mutableMapOf<Int, String>()
        val shortDoc = Jsoup.connect("$baseUrl/v_search.php?a=$url")
            .followRedirects(true)
            .proxy(App.appComponent.provideContext().getDefaultProxy())
            .cookies(cookieCheck()).get()
        // The second request sends no session cookies.
        for (link in Jsoup.connect(shortDoc.selectFirst("body").selectFirst("a").attr("href"))
            .proxy(App.appComponent.provideContext().getDefaultProxy()).get()
            .select("div[class=inner-box--item]")) {
            // Labels map to quality keys: "1080" to 2, "MP4" to 1, "SD" to 0, and any other label
            // to -1, so for a repeated or unknown label the last item wins.
            val id = when (link.selectFirst("div[class=inner-box--label]").text()) {
                "1080" -> 2
                "MP4" -> 1
                "SD" -> 0
                else -> -1
            }
            links[id] = link.selectFirst("div[class=inner-box--link main]").selectFirst("a").attr("href")
        }
        // An empty result throws CantFindTorrentsExeption instead of returning an empty map.
        if (links.isEmpty())
            throw CantFindTorrentsExeption.INSTANCE
        return links
    }

    /**
     * Прокси из настроек приложения (proxy_server, proxy_port, use_proxy, proxy_type)
     */
    private fun Context.getDefaultProxy(): Proxy {
        // The settings are read on every request, so proxy changes apply immediately. The port is
        // read only for a proxy; a non-numeric one then throws NumberFormatException.
        val server = PreferenceManager.getDefaultSharedPreferences(this).getString("proxy_server", "null")!!
        val port by lazy { PreferenceManager.getDefaultSharedPreferences(this).getString("proxy_port", "8080")!!.toInt() }
        val type = if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("use_proxy", false)) {
            // With use_proxy on, any other proxy_type value falls back to a direct connection.
            when (PreferenceManager.getDefaultSharedPreferences(this).getString("proxy_type", "HTTP")!!) {
                "SOCKS" -> MyProxy.Companion.Type.SOCKS
                "HTTP" -> MyProxy.Companion.Type.HTTP
                "TOR" -> MyProxy.Companion.Type.TOR
                else -> MyProxy.Companion.Type.NO_PROXY
            }
        } else MyProxy.Companion.Type.NO_PROXY
        // createUnresolved skips the local DNS lookup, so the proxy resolves the host name.
        return when (type) {
            MyProxy.Companion.Type.HTTP -> Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(server, port))
            // TOR goes through the SOCKS proxy set in the settings, which Tor provides.
            MyProxy.Companion.Type.SOCKS, MyProxy.Companion.Type.TOR -> Proxy(Proxy.Type.SOCKS, InetSocketAddress.createUnresolved(server, port))
            MyProxy.Companion.Type.NO_PROXY -> Proxy.NO_PROXY
        }
    }

}
