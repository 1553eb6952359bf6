/*
 * Builds the Transmission connection settings screen from an XML preference resource and gives
 * each text field its editor styling through shared EditTextStyle listeners. A change listener
 * makes sure the saved server address starts with a scheme. The test preference sends a
 * session-get request on a background coroutine. The click handler disables the preference first,
 * and enabledButton re-enables it on the main thread and shows the outcome as its summary.
 */
package ru.talveria.overseer.ui.settings

import android.os.Bundle
import android.text.InputType
import android.text.method.PasswordTransformationMethod
import android.widget.EditText
import androidx.preference.EditTextPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import app.transmission.TransmissionClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import ru.talveria.overseer.R
import ru.talveria.overseer.model.ApiResponse

/**
 * Transmission settings fragment
 */
class TransmissionSettingsFragment : PreferenceFragmentCompat() {

  override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
    setPreferencesFromResource(R.xml.transmission_preferences, rootKey)

    findPreference<EditTextPreference>("transmission_server")
      ?.setOnBindEditTextListener(EditTextStyle.defaultEditTextStyle)

    findPreference<EditTextPreference>("transmission_server")
      ?.onPreferenceChangeListener =
      Preference.OnPreferenceChangeListener { preference, newValue ->
        newValue as String
        if ((!newValue.startsWith("http://", true)) &&
          (!newValue.startsWith("https://", true))
        ) {
          // The prefixed value is written straight to the default shared preferences under the
          // preference's own key.
          PreferenceManager
            .getDefaultSharedPreferences(context)
            .edit()
            .putString(
              preference.key,
              "http://$newValue"
            )
            .apply()
          // The prefixed value is shown and kept: returning true would store newValue over it
          (preference as EditTextPreference).text = "http://$newValue"
          // Returning false rejects newValue, so the write above is the value that stays stored.
          return@OnPreferenceChangeListener false
        }
        return@OnPreferenceChangeListener true
      }

    findPreference<EditTextPreference>("transmission_port")
      ?.setOnBindEditTextListener(EditTextStyle.numericEditTextStyle)

    findPreference<EditTextPreference>("transmission_dir")
      ?.setOnBindEditTextListener(EditTextStyle.dirEditTextStyle)

    findPreference<EditTextPreference>("transmission_rpc")
      ?.setOnBindEditTextListener(EditTextStyle.rpcEditTextStyle)

    findPreference<EditTextPreference>("transmission_user")
      ?.setOnBindEditTextListener(EditTextStyle.userEditTextStyle)

    findPreference<EditTextPreference>("transmission_password")
      ?.setOnBindEditTextListener(EditTextStyle.passwordEditTextStyle)

    val testPreference = findPreference<Preference>("transmission_test")
    if (testPreference != null) {
      testPreference.onPreferenceClickListener = Preference.OnPreferenceClickListener {
        // Disabling the preference blocks repeated taps while a request is in flight.
        testPreference.isEnabled = false

        // GlobalScope.launch with no dispatcher runs on Dispatchers.Default, which keeps the
        // blocking execute() call off the main thread.
        GlobalScope.launch {
          val client = TransmissionClient()
          val response = try {
            // Request the session info to check the connection
            val body = "{\"method\":\"session-get\"}".toRequestBody(client.jsonMediaType)
            client.requestBuilder.post(body)
            client.handleResponse(
              client.client.newCall(client.requestBuilder.build()).execute()
            )
          } catch (e: Exception) {
            // Any exception from building or executing the call is wrapped as an ERROR response,
            // and its message becomes the summary.
            ApiResponse<Response>(ApiResponse.Status.ERROR, null, e)
          }
          when (response.status) {
            ApiResponse.Status.ERROR -> enabledButton(
              testPreference,
              response.error?.message
            )
            // On SUCCESS the summary shows the message of the OkHttp Response, which is the HTTP
            // status message.
            ApiResponse.Status.SUCCESS -> enabledButton(
              testPreference,
              response.data!!.message
            )
            else -> {
            }
          }
        }

        // Returning true reports the click as handled.
        return@OnPreferenceClickListener true
      }
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  /**
   * Preference views must be changed on the main thread, so this switches to Dispatchers.Main
   * before re-enabling the preference and setting its summary.
   */
  private fun enabledButton(preference: Preference, summary: String?) {
    GlobalScope.launch(Dispatchers.Main) {
      preference.isEnabled = true
      preference.summary = summary
    }
  }

  // =============================================================================
  //
  // Inner class: EditTextStyle
  //
  // =============================================================================

  private class EditTextStyle private constructor(
    private val index: Int
  ) : EditTextPreference.OnBindEditTextListener {

    /**
     * The index chooses the style. Every style makes the field single-line and selects the current
     * text so that typing replaces it. Index 1 sets a numeric keyboard that allows a sign. Index 5
     * hides the characters through both the input type and the transformation method. Any other
     * index throws.
     */
    override fun onBindEditText(editText: EditText) {
      when (index) {
        0 -> editText.apply { // default style
          isSingleLine = true
          selectAll()
        }
        1 -> editText.apply { // Port
          isSingleLine = true
          inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED
          selectAll()
        }
        2 -> editText.apply { // Directory
          isSingleLine = true
          selectAll()
        }
        3 -> editText.apply { // RPC
          isSingleLine = true
          selectAll()
        }
        4 -> editText.apply { // Username
          isSingleLine = true
          selectAll()
        }
        5 -> editText.apply { // Password
          isSingleLine = true
          inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
          transformationMethod = PasswordTransformationMethod.getInstance()
          selectAll()
        }
        else -> throw NullPointerException()
      }
    }

    /**
     * The constructor is private, so these six instances are the only ones, and they cover indices
     * 0 to 5. Each holds nothing but its index, so one instance can bind any number of fields.
     */
    companion object {
      val defaultEditTextStyle = EditTextStyle(0)
      val numericEditTextStyle = EditTextStyle(1)
      val dirEditTextStyle = EditTextStyle(2)
      val rpcEditTextStyle = EditTextStyle(3)
      val userEditTextStyle = EditTextStyle(4)
      val passwordEditTextStyle = EditTextStyle(5)
    }
  }
}
