/*
 * Reacts to changes of the scheduling preferences by rescheduling or cancelling the periodic check
 * work. The index selects the branch and fixes what target must be: a SerialsCheckScheduler for 0,
 * 2 and 3, the SettingsFragment for 1. A mismatched target fails the cast with ClassCastException,
 * and an unknown index throws.
 */
package ru.talveria.overseer.ui.settings

import androidx.preference.Preference
import androidx.preference.PreferenceManager
import app.di.ContextProvider
import app.di.DaggerAppComponent
import app.work.SerialsCheckScheduler
import ru.talveria.overseer.application.App

class UpdateToggleListener<T : Any>(
    private val index: Int,
    private val target: T,
) : Preference.OnPreferenceChangeListener {

    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        when (index) {
            0 -> {
                // Enabling schedules with the stored interval; disabling cancels the unique work
                // by its name.
                val serviceUpdate = newValue as Boolean

                target as SerialsCheckScheduler

                if (serviceUpdate) {
                    // The stored interval falls back to "1"; a non-numeric stored string makes
                    // toLong throw NumberFormatException.
                    val timeSetting = PreferenceManager.getDefaultSharedPreferences(ContextProvider.provideContext((App.getAppComponent() as DaggerAppComponent).appModule))
                        .getString("setting_update_time", "1")

                    target.schedule(timeSetting?.toLong() ?: 1L)
                } else {
                    target.workManager.cancelUniqueWork(target.workName)
                }

                return true
            }

            1 -> {
                target as SettingsFragment
                // The value is the raw text from the numeric field, so an empty entry makes toLong
                // throw, while "30" schedules with 30.
                val time = newValue.toString().toLong()

                SerialsCheckScheduler(target.requireContext()).schedule(time)

                return true
            }

            2 -> {
                target as SerialsCheckScheduler

                // The battery and charging switches never read their new value here; they only
                // re-run schedule with the currently stored interval.
                val timeSetting = PreferenceManager.getDefaultSharedPreferences(ContextProvider.provideContext((App.getAppComponent() as DaggerAppComponent).appModule))
                    .getString("setting_update_time", "1")

                target.schedule(timeSetting?.toLong() ?: 1L)

                return true
            }

            3 -> {
                target as SerialsCheckScheduler

                val timeSetting = PreferenceManager.getDefaultSharedPreferences(ContextProvider.provideContext((App.getAppComponent() as DaggerAppComponent).appModule))
                    .getString("setting_update_time", "1")

                target.schedule(timeSetting?.toLong() ?: 1L)

                return true
            }

            else -> throw NullPointerException()
        }
    }
}
