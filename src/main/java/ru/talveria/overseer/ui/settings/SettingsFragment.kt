/*
 * Builds the settings screen from the root preferences XML and attaches the listeners that drive
 * it. A WorkStateObserver keeps the update switch's summary in step with the check work's state.
 * UpdateToggleListener instances reschedule or cancel that work when a scheduling setting changes.
 * NavigationClickListener opens the sub-screens through the NavController captured in
 * onCreateView. A version tap listener can reveal a hidden switch.
 */
package ru.talveria.overseer.ui.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.preference.EditTextPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreference
import app.work.SerialsCheckScheduler
import ru.talveria.overseer.R

class SettingsFragment : PreferenceFragmentCompat() {

    /**
     * Set in onCreateView and read by NavigationClickListener through getNavController; because it
     * is lateinit, reading it before onCreateView runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var navController: NavController

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.root_preferences, rootKey)

        val serviceUpdate = findPreference<SwitchPreference>("service_update")

        val context = requireContext()
        val scheduler = SerialsCheckScheduler(context)

        // Observing with the fragment as lifecycle owner delivers updates of the unique work only
        // while the fragment is active, and drops the observer when the fragment is destroyed.
        scheduler.workManager.getWorkInfosForUniqueWorkLiveData(scheduler.workName).observe(
            this,
            WorkStateObserver(preference = serviceUpdate),
        )

        // Index 0 schedules or cancels the work according to the new switch value, and needs the
        // scheduler as target.
        serviceUpdate?.onPreferenceChangeListener = UpdateToggleListener(index = 0, target = scheduler)

        val timeInputPreference = findPreference<EditTextPreference>("setting_update_time")

        timeInputPreference?.setOnBindEditTextListener(NumericInputBinder)
        // Index 1 needs the fragment rather than the scheduler, since it builds its own scheduler
        // from the fragment's context and the newly entered time.
        timeInputPreference?.onPreferenceChangeListener = UpdateToggleListener(index = 1, target = this)

        val requireBatteryNotLow = findPreference<SwitchPreference>("requires_battery_not_low")
        requireBatteryNotLow?.onPreferenceChangeListener = UpdateToggleListener(index = 2, target = scheduler)

        val requireIsCharging = findPreference<SwitchPreference>("requires_charging")
        requireIsCharging?.onPreferenceChangeListener = UpdateToggleListener(index = 3, target = scheduler)

        val transmissionPref = findPreference<Preference>("setting_transmission")
        transmissionPref?.onPreferenceClickListener = NavigationClickListener(index = 0, target = this)

        val lfPref = findPreference<Preference>("setting_lf")
        lfPref?.onPreferenceClickListener = NavigationClickListener(index = 1, target = this)

        val proxyPref = findPreference<Preference>("proxy_button")
        proxyPref?.onPreferenceClickListener = NavigationClickListener(index = 2, target = this)

        val serviceModePref = findPreference<SwitchPreference>("service_mode")

        // The Int is copied into the listener, which counts on its own copy; this local stays 0
        // and the count restarts whenever the preferences are rebuilt.
        var tapCount = 0
        val versionPref = findPreference<Preference>("version")

        // The summary shows the versionName of this app's own package.
        versionPref?.summary = requireContext().packageManager.getPackageInfo(requireContext().packageName, 0).versionName

        versionPref?.onPreferenceClickListener = VersionTapListener(tapCount = tapCount, serviceModePref = serviceModePref)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        navController = findNavController()

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        /**
         * Declared as an extension in the companion so that other classes in the package can reach
         * the private navController.
         */
        fun SettingsFragment.getNavController(): NavController = navController
    }

}
