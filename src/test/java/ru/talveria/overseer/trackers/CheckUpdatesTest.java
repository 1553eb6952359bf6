/*
 * End-to-end tests of the new-episode check against a local transmission daemon and the site
 * account set by settings. Shows are saved through the DAO. A check is then started by
 * WorkManager, by CheckUpdates, by the Monitoring service or by calling checkLF directly. await
 * polls until notifications and stored progress reach the expected state. rpc and torrents talk to
 * the daemon through the app's own TransmissionClient, clearing old torrents and inspecting the
 * added ones, before notification ids and titles, download folders, torrent names and log text are
 * asserted.
 */
package ru.talveria.overseer.trackers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.preference.PreferenceManager;
import androidx.work.impl.WorkManagerImpl;

import app.database.FenvaNixDao;
import app.di.DaggerAppComponent;
import app.model.ShowRecord;
import app.transmission.TransmissionClient;
import app.work.SerialsCheckScheduler;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import ru.talveria.overseer.application.App;
import ru.talveria.overseer.model.ApiResponse;
import ru.talveria.overseer.model.fenvanix.FenvaNixEpisode;
import ru.talveria.overseer.service.Monitoring;
import ru.talveria.overseer.trackers.fenvanix.CantFindTorrentsExeption;

@RunWith(RobolectricTestRunner.class)
public class CheckUpdatesTest {

    /**
     * The path is absolute, and the downloadDir of each added torrent is compared against it.
     */
    static final String DIR = new File("target/stubs/downloads").getAbsolutePath();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The DAO comes from the app's component and is used to read back the progress the checks
     * store.
     */
    private final FenvaNixDao dao = ((DaggerAppComponent) App.getAppComponent()).fenvaNixDaoProvider.get();
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    /** Points the app at the stand-in site's account and the local transmission-daemon. */
    public static void settings(String transmissionPassword) {
        // commit writes synchronously, so a check started right after this reads these values.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("transmission_server", "http://127.0.0.1").putString("transmission_port", "9091")
                .putString("transmission_user", "overseer").putString("transmission_password", transmissionPassword)
                .putString("transmission_dir", DIR)
                .putString("lf_username", "overseer@fenvanix.tv").putString("lf_password", "overseer").commit();
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 600 times with 50 ms sleeps, about 30 seconds, idling the main looper each
        // round; the final assert fails the test if the condition never held.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Sends one RPC call through the app's client and returns the daemon's "arguments". */
    static JSONObject rpc(String json) throws Exception {
        // Each call builds a fresh client and posts the JSON on its request builder;
        // handleResponse gets the raw response, and the daemon's "arguments" object is returned.
        TransmissionClient client = new TransmissionClient();
        client.getRequestBuilder().post(RequestBody.create(json, client.getJsonMediaType()));
        ApiResponse<okhttp3.Response> response =
                client.handleResponse(client.getClient().newCall(client.getRequestBuilder().build()).execute());
        return new JSONObject(response.data.body().string()).getJSONObject("arguments");
    }

    static List<JSONObject> torrents(String prefix) throws Exception {
        // Lists every torrent with its id, name and download folder, then keeps those whose name
        // starts with prefix; the list is empty if none match.
        JSONArray all = rpc("{\"method\":\"torrent-get\",\"arguments\":{\"fields\":[\"id\",\"name\",\"downloadDir\"]}}")
                .getJSONArray("torrents");
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("name").startsWith(prefix)) found.add(all.getJSONObject(i));
        }
        return found;
    }

    private ShowRecord save(String urlName, String russianName, String originalName, int id, int season, int episode) {
        ShowRecord show = new ShowRecord(urlName, russianName, originalName, season, null,
                "https://www.fenvanix.tv/Static/Images/" + id + "/Posters/poster.jpg", null, null, false, 464);
        show.setEpisode(episode);
        dao.saveShow(show);
        shadowOf(Looper.getMainLooper()).idle();
        return show;
    }

    @Test
    public void periodicWorkSendsNewEpisodesToTransmissionAndNotifies() throws Exception {
        settings("overseer");
        // Torrents left by earlier runs are removed with their data, so the names asserted below
        // come only from this check.
        for (String prefix : new String[] {"Quiet.Orbit.", "Paper.Moons."}) {
            for (JSONObject torrent : torrents(prefix)) {
                rpc("{\"method\":\"torrent-remove\",\"arguments\":{\"ids\":[" + torrent.getInt("id") + "],\"delete-local-data\":true}}");
            }
        }
        save("Quiet_Orbit", "Тихая орбита", "Quiet Orbit", 103, 2, 1);
        save("Paper_Moons", "Бумажные луны", "Paper Moons", 107, 1, 3); // behind in the same check
        save("North_Wind", "Северный ветер", "North Wind", 101, 2, 4); // up to date

        // startWork runs the enqueued periodic check now, by the id kept in preferences under
        // "id_work_manager", instead of waiting for the interval.
        new SerialsCheckScheduler(app).schedule(1);
        WorkManagerImpl.getInstance(app).startWork(
                PreferenceManager.getDefaultSharedPreferences(app).getString("id_work_manager", null));
        shadowOf(Looper.getMainLooper()).idle();
        // The check must run inside the work itself; no service may be started for it.
        assertNull(shadowOf(app).getNextStartedService());

        // Four notifications are expected: Quiet Orbit goes from episode 1 to 3 (episodes 2 and 3)
        // and Paper Moons from 3 to 5 (episodes 4 and 5), while North Wind adds none.
        await(() -> notifications.size() == 4 && dao.findShow("Quiet_Orbit").getEpisode() == 3
                && dao.findShow("Paper_Moons").getEpisode() == 5);
        assertEquals(Integer.valueOf(2), dao.findShow("Quiet_Orbit").getSeason());
        List<String> sent = new ArrayList<>();
        // The last digit of each id is the episode, e.g. 103002002 % 10 gives "Серия 2".
        for (int id : new int[] {103002002, 103002003, 107001004, 107001005}) {
            Notification posted = notifications.getNotification(id);
            assertEquals("Серия " + id % 10, posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            sent.add(posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        }
        assertEquals(List.of("Тихая орбита: S2E2", "Тихая орбита: S2E3", "Бумажные луны: S1E4", "Бумажные луны: S1E5"), sent);
        List<String> added = new ArrayList<>();
        for (JSONObject torrent : torrents("Quiet.Orbit.")) {
            // Downloads go to DIR, then the original name, then "Season N"; any trailing slash is
            // stripped before comparing.
            assertEquals(DIR + "/Quiet Orbit/Season 2", torrent.getString("downloadDir").replaceAll("/$", ""));
            added.add(torrent.getString("name"));
        }
        for (JSONObject torrent : torrents("Paper.Moons.")) added.add(torrent.getString("name"));
        // The names are sorted in natural order, so the expectation does not depend on the
        // daemon's listing order.
        added.sort(null);
        assertEquals(List.of("Paper.Moons.S01E04.1080p.mkv", "Paper.Moons.S01E05.1080p.mkv",
                "Quiet.Orbit.S02E02.1080p.mkv", "Quiet.Orbit.S02E03.1080p.mkv"), added);
        // Monitoring.log in the external "Logs" directory must record the start of the check.
        String log = new String(Files.readAllBytes(new File(app.getExternalFilesDir("Logs"), "Monitoring.log").toPath()));
        assertTrue(log, log.contains("Check start"));
    }

    @Test
    public void aTorrentThatFailsToDownloadFailsOnlyItsEpisodeAndKeepsProgressForTheRetry() throws Exception {
        settings("overseer");
        save("The_Cartographer", "Картограф", "The Cartographer", 999, 1, 5); // a poster the site does not have

        // Runs the check for one show directly, without WorkManager.
        new CheckUpdates().checkOne("The_Cartographer");

        // Five notifications are expected for the episodes after S1E5, one of them a failure, and
        // the updating mark must be cleared at the end.
        await(() -> notifications.size() == 5 && !dao.findShow("The_Cartographer").isUpdated());
        for (int id : new int[] {108001006, 108001008, 108001009, 108002001}) {
            // Titles are derived from each id, e.g. for 108002001, id / 1000 % 10 is 2 and id % 10
            // is 1, giving "Картограф: S2E1".
            assertEquals("Картограф: S" + id / 1000 % 10 + "E" + id % 10,
                    notifications.getNotification(id).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        }
        // Episode 7's notification carries an error text naming the torrent path that failed to
        // download.
        assertTrue(notifications.getNotification(108001007).extras.getCharSequence(Notification.EXTRA_TEXT).toString()
                .contains("108001007/1080.torrent"));
        // Progress stays at S1E5 even though later episodes went through, so a retry starts again
        // after episode 5.
        assertEquals(Integer.valueOf(1), dao.findShow("The_Cartographer").getSeason());
        assertEquals(Integer.valueOf(5), dao.findShow("The_Cartographer").getEpisode());
    }

    @Test
    public void transmissionSessionThatChangedIsReplacedOnTheRetry() throws Exception {
        settings("overseer");
        TransmissionClient client = new TransmissionClient();
        // An outdated session id is sent on purpose; the Transmission RPC protocol answers a wrong
        // session id with 409 and a new id, and the test expects the client to still end with
        // SUCCESS.
        client.getRequestBuilder().header("X-Transmission-Session-Id", "from-before-the-daemon-restarted")
                .post(RequestBody.create("{\"method\":\"session-get\"}", client.getJsonMediaType()));
        ApiResponse<okhttp3.Response> response =
                client.handleResponse(client.getClient().newCall(client.getRequestBuilder().build()).execute());
        assertEquals(ApiResponse.Status.SUCCESS, response.status);
        // Closing the response releases its connection.
        response.data.close();
    }

    @Test
    public void oneShowWithWrongTransmissionPasswordNotifiesUnauthorizedAndKeepsProgress() throws Exception {
        // The settings are the same as in the other tests except for the transmission password,
        // which the daemon must reject.
        settings("a wrong passphrase that is longer than fifty-seven bytes");
        save("North_Wind", "Северный ветер", "North Wind", 101, 2, 3);

        Intent intent = new Intent(app, Monitoring.class).putExtra("all", false).putExtra("urlName", "North_Wind");
        // The Monitoring service is driven by hand: it is created, handles the one intent with
        // "all" false and the show's url name, and is then destroyed.
        Robolectric.buildIntentService(Monitoring.class, intent).create().handleIntent().destroy();

        await(() -> notifications.size() == 1);
        assertEquals("Transmission Unauthorized",
                notifications.getNotification(101002004).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        shadowOf(Looper.getMainLooper()).idle();
        // The failed send must not advance progress past episode 3.
        assertEquals(Integer.valueOf(3), dao.findShow("North_Wind").getEpisode());
    }

    @Test
    public void failedParseClearsTheUpdatingMarkAndPostsTheError() throws Exception {
        settings("overseer");
        save("No_Such_Show", "Нет такого", "No Such Show", 999, 1, 1);

        // A show with this url name is expected to fail parsing, which posts "Ошибка" under the
        // fixed error notification id.
        new CheckUpdates().checkOne("No_Such_Show");

        await(() -> notifications.size() == 1);
        assertEquals("Ошибка", notifications.getNotification(1235494432).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The updating mark may clear after the notification appears, so it is awaited separately.
        await(() -> !dao.findShow("No_Such_Show").isUpdated());

        ShowRecord only1080 = save("Winter_Circuit", "Зимняя трасса", "Winter Circuit", 109, 1, 5);
        // save already stored the show, so the priority change is saved again before the check
        // reads it.
        only1080.setPriority(1);
        dao.saveShow(only1080);
        new CheckUpdates().checkOne("Winter_Circuit");
        // The same fixed id is reused, so this waits for its text to become the no-torrents
        // message rather than for a new notification.
        await(() -> CantFindTorrentsExeption.message.equals(
                notifications.getNotification(1235494432).extras.getCharSequence(Notification.EXTRA_TEXT).toString()));
        await(() -> !dao.findShow("Winter_Circuit").isUpdated());
    }

    @Test
    public void missingQualityFallsBackToLowerOneAndProgressIsLastSeasonsHighestEpisode() throws Exception {
        settings("overseer");
        // The priority is set only on this in-memory record, which is passed straight to checkLF
        // without being saved.
        ShowRecord show = save("Lantern_Street", "Фонарная улица", "Lantern Street", 105, 1, 1);
        show.setPriority(1);
        CheckUpdates updates = new CheckUpdates();

        // runBlocking runs the suspend function checkLF from Java; the lambda forwards the
        // continuation it receives.
        ApiResponse<Bundle> response = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> updates.checkLF(show, continuation));
        Bundle result = response.data;

        List<FenvaNixEpisode> episodes = result.getParcelableArrayList("requireUpdates");
        assertEquals(11, episodes.size());
        for (FenvaNixEpisode episode : episodes) {
            // All 11 episodes must fall back to the SD torrent.
            assertTrue(episode.fileUrl, episode.fileUrl.endsWith("/SD.torrent"));
        }
        // Both entries of "max" must be 2.
        assertEquals(2, result.getIntArray("max")[0]);
        assertEquals(2, result.getIntArray("max")[1]);
    }
}
