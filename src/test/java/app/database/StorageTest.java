/*
 * Robolectric tests for the FenvaNix show store: dao() takes the DAO from the app's component and
 * show() builds a record with fixed extra fields. The tests check that records persist across a
 * fresh RealmBase, that lookups go by url name, that an old store file is migrated, and what the
 * subline text says.
 */
package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;


import app.di.DaggerAppComponent;
import app.model.ShowRecord;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.DateFormat;
import java.util.Date;

import ru.talveria.overseer.application.App;
import ru.talveria.overseer.data.RealmBase;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    public static FenvaNixDao dao() {
        return ((DaggerAppComponent) App.getAppComponent()).fenvaNixDaoProvider.get();
    }

    public static ShowRecord show(String urlName, String russianName, int season, int episode, Long lastUpdate) {
        // The third constructor argument is derived from the url name, e.g. "the-wire" gives
        // "the-wire (original)".
        ShowRecord record = new ShowRecord(urlName, russianName, urlName + " (original)", season, null, null, null, null, false, 464);
        record.setEpisode(episode);
        record.setLastUpdate(lastUpdate);
        return record;
    }

    @Test
    public void savedShowOutlivesRestartAndSavingAgainReplacesIt() {
        ShowRecord record = show("the-wire", "Прослушка", 1, 3, null);
        record.setUpdated(true);
        // Saving the same url name twice, with episode 3 and then 4, must leave one record holding
        // 4.
        dao().saveShow(record);
        record.setEpisode(4);
        dao().saveShow(record);

        // A new RealmBase reads the store anew, as after a restart.
        RealmBase restarted = new RealmBase();
        assertEquals(1, restarted.getAllShows().getValue().size());
        ShowRecord found = restarted.findShow("the-wire");
        // The test expects getOriginalTitle to return the second constructor argument.
        assertEquals("Прослушка", found.getOriginalTitle());
        assertEquals(Integer.valueOf(4), found.getEpisode());
        // The updated flag is expected to be false although setUpdated(true) preceded both saves.
        assertFalse(found.isUpdated());
    }

    @Test
    public void progressAndMarkReachTheShowByUrlNameAndReEmitTheList() {
        FenvaNixDao dao = dao();
        dao.saveShow(show("dexter", "Декстер", 1, 1, null));
        dao.updateProgress("dexter", 2, 5);
        dao.markUpdated("dexter", true);
        // Idling the main looper lets the list emitted after the updates arrive before getValue is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        ShowRecord emitted = (ShowRecord) dao.getAllShows().getValue().get(0);
        assertEquals(Integer.valueOf(2), emitted.getSeason());
        assertEquals(Integer.valueOf(5), emitted.getEpisode());
        assertNotNull(emitted.getLastUpdate());
        assertTrue(emitted.isUpdated());
        // Lookups go by url name only, so the Russian name finds nothing.
        assertNull(dao.findShow("Декстер"));
    }

    @Test
    public void storeWrittenAtVersion1IsMigrated() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getFilesDir(), "default.realm");
        // Writes a version 1 store with snake_case keys straight into the file RealmBase opens.
        Files.write(file.toPath(), "{\"version\":1,\"classes\":{\"SavedLF\":[{\"url_name\":\"lost\",\"last_update\":7}]}}".getBytes(StandardCharsets.UTF_8));

        // Constructing RealmBase alone must upgrade the file: version 4, camelCase keys, the old
        // keys removed and isUpdate added as false.
        new RealmBase();

        JSONObject store = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        JSONObject saved = store.getJSONObject("classes").getJSONArray("SavedLF").getJSONObject(0);
        assertEquals(4, store.getInt("version"));
        assertEquals("lost", saved.getString("urlName"));
        assertEquals(7, saved.getLong("lastUpdate"));
        assertFalse(saved.getBoolean("isUpdate"));
        assertFalse(saved.has("url_name") || saved.has("last_update"));
    }

    @Test
    public void sublineCarriesTheDateOnlyOnceUpdated() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Сезон 2, серия 5", show("lost", "Остаться в живых", 2, 5, null).getSubline(context));
        long time = 1_600_000_000_000L;
        // The date is formatted with the default locale's short style, so the expected text
        // follows the machine's locale and time zone.
        String date = DateFormat.getDateInstance(DateFormat.SHORT).format(new Date(time));
        // With lastUpdate set, the subline is "Обновленно: ", the date and a space, followed by
        // the same season and episode text as without it.
        assertEquals("Обновленно: " + date + " Сезон 2, серия 5", show("lost", "Остаться в живых", 2, 5, time).getSubline(context));
    }
}
