/*
 * Routes a click on a settings entry to one of three sub-screens, picked by the index the listener
 * was built with, using the NavController that SettingsFragment exposes.
 */
package ru.talveria.overseer.ui.settings

import androidx.preference.Preference
import ru.talveria.overseer.R
import ru.talveria.overseer.ui.settings.SettingsFragment.Companion.getNavController

class NavigationClickListener(
    private val index: Int,
    private val target: SettingsFragment,
) : Preference.OnPreferenceClickListener {

    override fun onPreferenceClick(preference: Preference): Boolean {
        // Only indices 0, 1 and 2 are valid: any other value throws, so each listener must be
        // built with one of those.
        when (index) {
            0 -> {
                target.getNavController().navigate(R.id.action_settingsFragment_to_transmissionSettingsFragment)
            }

            1 -> {
                target.getNavController().navigate(R.id.action_settingsFragment_to_fenvaNixSettingsFragment)
            }

            2 -> {
                target.getNavController().navigate(R.id.action_settingsFragment_to_proxySettingsFragment)
            }

            else -> throw NullPointerException()
        }

        // Returning true marks the click as handled.
        return true
    }
}
