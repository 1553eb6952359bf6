package ru.talveria.overseer.ui.settings

import androidx.preference.Preference
import androidx.preference.SwitchPreference

/**
 * The count lives as long as this listener. Taps past the seventh change nothing.
 */
class VersionTapListener(
    private var tapCount: Int,
    private val serviceModePref: SwitchPreference?,
) : Preference.OnPreferenceClickListener {

    override fun onPreferenceClick(preference: Preference): Boolean {
        tapCount += 1

        // The seventh tap on the version reveals the hidden service mode switch.
        if (tapCount == 7) {
            serviceModePref?.isVisible = true
        }

        return true
    }
}
