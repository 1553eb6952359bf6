/*
 * Builds the FenvaNix settings screen from an XML resource and wires the test preference. A tap
 * disables the preference and logs in from scratch off the main thread. It then writes the outcome
 * into the preference's summary and enables it again.
 */
package ru.talveria.overseer.ui.settings

import android.graphics.BitmapFactory
import android.os.Bundle
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import app.di.DaggerAppComponent
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.talveria.overseer.R
import ru.talveria.overseer.application.App
import ru.talveria.overseer.trackers.fenvanix.NeedCaptchaExeption
import ru.talveria.overseer.ui.fenvanix.fragments.CaptchaDialogFragment

/**
 * FenvaNix settings: user name, password, mirror host and "Test connection", which logs in anew
 * and opens the captcha dialog when the site asks for one.
 */
class FenvaNixSettingsFragment : PreferenceFragmentCompat() {

  override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
    setPreferencesFromResource(R.xml.fenvanix_preferences, rootKey)

    findPreference<Preference>("lf_test")?.onPreferenceClickListener =
      Preference.OnPreferenceClickListener { preference ->
        preference.isEnabled = false
        val fenvaNix = (App.getAppComponent() as DaggerAppComponent).fenvaNixProvider.get()
        GlobalScope.launch(Dispatchers.Main) {
          preference.summary = try {
            withContext(Dispatchers.IO) {
              // The session is reset first so the test performs a fresh login instead of reusing
              // an earlier session.
              fenvaNix.resetSession()
              fenvaNix.login(null, null)
            }
            "Вход выполнен"
          } catch (e: NeedCaptchaExeption) {
            // The captcha image is read from captcha.gif in the app's external "lf" directory and
            // decoded into a bitmap for the dialog.
            val captcha = File(requireContext().getExternalFilesDir("lf"), "captcha.gif")
            CaptchaDialogFragment(BitmapFactory.decodeFile(captcha.path), null)
              .show(parentFragmentManager, "captcha")
            e.message
          } catch (e: Throwable) {
            e.message
          }
          // Both catch branches yield the message as the summary, so this line is reached on
          // success and on every caught failure.
          preference.isEnabled = true
        }
        return@OnPreferenceClickListener true
      }
  }
}
