/*
 * Drives FenvaNix calls directly, each wrapped in runBlocking so a suspend function runs to
 * completion on the test thread. Before each call, the test writes the account and proxy keys that
 * the call reads into the default shared preferences. The tests cover an error response that keeps
 * the HTTP status, how the proxy settings change where requests go, and the login sequence from a
 * wrong password through the captcha to stored cookies. Preferences persist between calls within a
 * test, so each test sets every key it relies on first.
 */
package ru.talveria.overseer.trackers.fenvanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import androidx.preference.PreferenceManager;

import app.di.DaggerAppComponent;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.jsoup.HttpStatusException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.talveria.overseer.application.App;
import ru.talveria.overseer.model.ApiResponse;
import ru.talveria.overseer.model.fenvanix.LFShow;

/** FenvaNix against the stand-in site (bash stubs/services.sh starts it). */
@RunWith(RobolectricTestRunner.class)
public class FenvaNixTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Obtained from the app's component provider rather than constructed here; each test instance
     * gets it once, at construction.
     */
    private final FenvaNix fenvaNix = ((DaggerAppComponent) App.getAppComponent()).fenvaNixProvider.get();

    /**
     * Writes the login and password keys with commit, which writes synchronously, so the next
     * FenvaNix call already sees them.
     */
    private void credentials(String mail, String password) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("lf_username", mail).putString("lf_password", password).commit();
    }

    /**
     * Runs login to completion and hands back whatever it throws, so a test can check the
     * exception type; a login that returns normally fails the test.
     */
    private Throwable loginFails(String captcha, String code) throws Exception {
        try {
            BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> fenvaNix.login(captcha, code, c));
        } catch (Throwable e) {
            return e;
        }
        fail("login passed");
        // Never reached, since fail throws, but the compiler needs a return here.
        return null;
    }

    @Test
    public void aPageTheSiteDoesNotHaveGivesAnErrorResponse() throws Exception {
        credentials("overseer@fenvanix.tv", "overseer");
        // Only the url name is set, and it names a page the site does not have; the other fields
        // are null or empty.
        ApiResponse<LFShow> response = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, c) -> fenvaNix.parseShow(new LFShow("No_Such_Show", null, null, null, null, null, null, null, null, null, null, 0, new java.util.ArrayList<>()), c));
        // The failure arrives inside the response instead of being thrown, and its error is still
        // the jsoup HttpStatusException, so the status code survives.
        assertEquals(ApiResponse.Status.ERROR, response.status);
        assertEquals(404, ((HttpStatusException) response.error).getStatusCode());
    }

    private ApiResponse.Status searchStatus() throws Exception {
        return ((ApiResponse<?>) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, c) -> fenvaNix.searchShow("орбита", c))).status;
    }

    @Test
    public void theProxyPortCountsOnlyWithTheProxyOnAndTorGoesThroughSocks() throws Exception {
        credentials("overseer@fenvanix.tv", "overseer");
        // With the proxy off, a blank port must not break requests, and the search still succeeds.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("use_proxy", false).putString("proxy_port", "").commit();
        assertEquals(ApiResponse.Status.SUCCESS, searchStatus());

        // Port 0 takes a free port on loopback. The socket only accepts and reads, so a request
        // routed to it cannot complete and the search ends in ERROR.
        try (ServerSocket proxy = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("use_proxy", true)
                    .putString("proxy_type", "TOR").putString("proxy_server", "127.0.0.1")
                    .putString("proxy_port", String.valueOf(proxy.getLocalPort())).commit();
            // Reads the first byte the client sends on the accepted connection, or -1 on an I/O
            // failure. A SOCKS client opens with its version number, which is how the TOR setting
            // is told apart.
            CompletableFuture<Integer> greeting = CompletableFuture.supplyAsync(() -> {
                try (Socket socket = proxy.accept()) {
                    return socket.getInputStream().read();
                } catch (IOException e) {
                    return -1;
                }
            });
            assertEquals(ApiResponse.Status.ERROR, searchStatus());
            // The five-second limit keeps the test from hanging if nothing ever connects.
            assertEquals(5, (int) greeting.get(5, TimeUnit.SECONDS)); // SOCKS 5
        }
    }

    @Test
    public void loginReportsWrongPasswordThenAsksForTheCaptchaAndChecksIt() throws Exception {
        credentials("viewer@fenvanix.tv", "wrong");
        // The first failed attempt reports the wrong password, and the second identical attempt is
        // met with a captcha request, so these two calls cannot be swapped.
        assertTrue(loginFails(null, null) instanceof WrongPasswordException);
        assertTrue(loginFails(null, null) instanceof NeedCaptchaExeption);
        // The captcha image is saved as captcha.gif under the external files directory lf and must
        // be non-empty.
        File captcha = new File(context.getExternalFilesDir("lf"), "captcha.gif");
        assertTrue(captcha.length() > 0);
        // A wrong code is rejected with WrongCaptcha rather than with a password error.
        assertTrue(loginFails("1", "0") instanceof WrongCaptcha);

        // The correct code is the first line of the captcha text file, trimmed of whitespace.
        String code = Files.readAllLines(new File("target/stubs/captcha.txt").toPath()).get(0).trim();
        credentials("viewer@fenvanix.tv", "qwerty123");
        // With the right password and code, login returns the session cookies and writes them to
        // coockie.tmp in the private lf directory.
        java.util.Map<String, String> cookies = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, c) -> fenvaNix.login("1", code, c));
        assertFalse(cookies.isEmpty());
        assertTrue(new File(context.getDir("lf", Context.MODE_PRIVATE), "coockie.tmp").exists());
    }
}
