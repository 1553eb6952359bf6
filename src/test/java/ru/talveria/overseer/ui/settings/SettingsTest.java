/*
 * Exercises the settings screens of MainActivity: scheduling the background check through
 * WorkManager, the transmission connection test, the proxy settings as they appear on a local
 * socket, and the account check that leads into the captcha dialog. Preferences are changed the
 * way the screen changes them, by clicks and by setText on the preference objects. Results are
 * read from summaries, enabled state or stored data, and background results are awaited with await
 * from CheckUpdatesTest.
 */
package ru.talveria.overseer.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.talveria.overseer.trackers.CheckUpdatesTest.await;

import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreference;
import androidx.work.impl.WorkManagerImpl;

import app.di.DaggerAppComponent;

import com.google.android.material.textfield.TextInputLayout;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.talveria.overseer.MainActivity;
import ru.talveria.overseer.R;
import ru.talveria.overseer.application.App;
import ru.talveria.overseer.trackers.CheckUpdatesTest;
import ru.talveria.overseer.trackers.fenvanix.FenvaNix;
import ru.talveria.overseer.trackers.fenvanix.NeedCaptchaExeption;
import ru.talveria.overseer.trackers.fenvanix.WrongPasswordException;
import ru.talveria.overseer.ui.fenvanix.fragments.CaptchaDialogFragment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Both fields are set up per test instance, and JUnit makes a new instance for each test, so
     * every test gets a fresh activity.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);

    private Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Opens the settings root and, with an entry key, the sub-screen that entry leads to. */
    private PreferenceFragmentCompat open(String entry) {
        // Each call navigates to the settings root first, and a sub-screen is then opened by
        // clicking the entry with the given key.
        activity.navController.navigate(R.id.settingsFragment);
        shadowOf(Looper.getMainLooper()).idle();
        if (entry != null) {
            ((PreferenceFragmentCompat) current()).findPreference(entry).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        return (PreferenceFragmentCompat) current();
    }

    /**
     * Reads the repeat interval, in milliseconds, of the work whose id the app stored under
     * id_work_manager.
     */
    private long interval() {
        return WorkManagerImpl.getInstance(activity).getWorkDatabase().workSpecDao()
                .getWorkSpec(preferences.getString("id_work_manager", null)).intervalDuration;
    }

    @Test
    public void updateSwitchCancelsAndSchedulesTheWorkWithTheNewInterval() throws Exception {
        PreferenceFragmentCompat settings = open(null);
        SwitchPreference update = settings.findPreference("service_update");
        // The first click toggles the switch, and the test waits until the summary reports the
        // work as cancelled.
        update.performClick();
        await(() -> "Отменена".contentEquals(update.getSummary()));

        EditTextPreference time = settings.findPreference("setting_update_time");
        // callChangeListener only runs the listener and reports whether it accepts the value, and
        // setText then stores it; right after that the scheduled interval is already 5 hours.
        assertTrue(time.callChangeListener("5"));
        time.setText("5");
        assertEquals(TimeUnit.HOURS.toMillis(5), interval());

        // Turns on the charging requirement while the work is off, so switching updates back on
        // schedules the work with the stored 5-hour interval and that constraint.
        settings.findPreference("requires_charging").performClick();
        update.performClick();
        await(() -> "Запланирована".contentEquals(update.getSummary()));
        assertEquals(TimeUnit.HOURS.toMillis(5), interval());
        assertTrue(WorkManagerImpl.getInstance(activity).getWorkDatabase().workSpecDao()
                .getWorkSpec(preferences.getString("id_work_manager", null)).constraints.requiresCharging());

        Preference version = settings.findPreference("version");
        assertEquals(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName, version.getSummary());
        // service_mode stays hidden before each of the first seven taps and is visible only after
        // the seventh.
        for (int tap = 0; tap < 7; tap++) {
            assertFalse(settings.findPreference("service_mode").isVisible());
            version.performClick();
        }
        assertTrue(settings.findPreference("service_mode").isVisible());
    }

    @Test
    public void transmissionTestEntryShowsTheDaemonsReplyOrUnauthorized() throws Exception {
        CheckUpdatesTest.settings("overseer");
        PreferenceFragmentCompat screen = open("setting_transmission");
        EditTextPreference server = screen.findPreference("transmission_server");
        // setText runs only if the listener accepts the value, and either way the stored server
        // ends up with an http scheme in front.
        if (server.callChangeListener("127.0.0.1")) server.setText("127.0.0.1");
        assertEquals("http://127.0.0.1", preferences.getString("transmission_server", null));

        Preference test = screen.findPreference("transmission_test");
        test.performClick();
        // The entry is disabled while the check runs and enabled again when it ends, which is what
        // the awaits wait for.
        assertFalse(test.isEnabled());
        await(test::isEnabled);
        assertEquals("OK", test.getSummary());

        ((EditTextPreference) screen.findPreference("transmission_password")).setText("wrong");
        // After the password is changed to a wrong one, the same check reports unauthorized
        // instead.
        test.performClick();
        await(test::isEnabled);
        assertEquals("Transmission Unauthorized", test.getSummary());
    }

    @Test
    public void proxyChoiceReachesFenvaNixRequests() throws Exception {
        // A listening loopback socket on a free port acts as the HTTP proxy.
        try (ServerSocket proxy = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            PreferenceFragmentCompat screen = open("proxy_button");
            screen.findPreference("use_proxy").performClick();
            ((ListPreference) screen.findPreference("proxy_type")).setValue("HTTP");
            ((EditTextPreference) screen.findPreference("proxy_server")).setText("127.0.0.1");
            ((EditTextPreference) screen.findPreference("proxy_port")).setText(String.valueOf(proxy.getLocalPort()));

            // Reads the first request line, answers 403 so the tunnel is refused, and returns that
            // line; any error is returned as text so the assertion shows it instead of hanging.
            CompletableFuture<String> request = CompletableFuture.supplyAsync(() -> {
                try (Socket socket = proxy.accept()) {
                    String line = new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine();
                    socket.getOutputStream().write("HTTP/1.1 403 Forbidden\r\n\r\n".getBytes());
                    return line;
                } catch (Exception e) {
                    return e.toString();
                }
            });
            FenvaNix fenvaNix = ((DaggerAppComponent) App.getAppComponent()).fenvaNixProvider.get();
            // The call's result is not checked; only the request line the proxy received matters.
            BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> fenvaNix.parseNewShows(continuation));
            // An HTTPS request through an HTTP proxy opens with CONNECT to the host on port 443,
            // which shows that the proxy choice reached FenvaNix requests.
            assertEquals("CONNECT www.fenvanix.tv:443 HTTP/1.1", request.get(10, TimeUnit.SECONDS));
        }
    }

    @Test
    public void testConnectionOpensTheCaptchaDialogWhichLogsIn() throws Exception {
        // With these credentials, the first check reports WrongPasswordException's message.
        preferences.edit().putString("lf_username", "locked@fenvanix.tv").putString("lf_password", "wrong").commit();
        PreferenceFragmentCompat screen = open("setting_lf");
        Preference test = screen.findPreference("lf_test");
        test.performClick();
        await(test::isEnabled);
        assertEquals(WrongPasswordException.message, test.getSummary());

        ((EditTextPreference) screen.findPreference("lf_password")).setText("letmein");
        // After the password change, the next check asks for a captcha and opens the dialog tagged
        // captcha in the parent fragment manager.
        test.performClick();
        await(test::isEnabled);
        assertEquals(NeedCaptchaExeption.message, test.getSummary());
        CaptchaDialogFragment dialog = (CaptchaDialogFragment) screen.getParentFragmentManager().findFragmentByTag("captcha");
        TextInputLayout code = dialog.requireView().findViewById(R.id.captcha_text);
        View commit = dialog.requireView().findViewById(R.id.captcha_commit);
        // Committing an empty code puts an error on the code field.
        commit.performClick();
        assertEquals("Не введен код с картинки", code.getError());

        // The correct code is read from the captcha text file and trimmed.
        code.getEditText().setText(new String(Files.readAllBytes(new File("target/stubs/captcha.txt").toPath())).trim());
        commit.performClick();
        // The dialog removes itself after a successful login, and the login also writes
        // coockie.tmp in the private lf directory; mode 0 is MODE_PRIVATE.
        await(() -> !dialog.isAdded());
        assertTrue(new File(activity.getDir("lf", 0), "coockie.tmp").exists());
    }
}
