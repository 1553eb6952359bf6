/*
 * Shows the state of the first WorkInfo in each update as a Russian summary on the given switch.
 * An empty list or a null preference leaves the summary unchanged.
 */
package ru.talveria.overseer.ui.settings

import androidx.lifecycle.Observer
import androidx.preference.Preference
import androidx.preference.SwitchPreference
import androidx.work.WorkInfo

class WorkStateObserver(
    private val preference: SwitchPreference?,
) : Observer<List<WorkInfo>> {

    override fun onChanged(value: List<WorkInfo>) {
        if (value.size <= 0) return
        val preference: Preference = this.preference ?: return

        // The when covers every WorkInfo.State, so it needs no else branch.
        val summary = when (value[0].state) {
            WorkInfo.State.ENQUEUED -> "Запланирована"
            WorkInfo.State.RUNNING -> "Выполняется"
            WorkInfo.State.SUCCEEDED -> "Выполненна"
            WorkInfo.State.FAILED -> "Не удалась"
            WorkInfo.State.BLOCKED -> "Отложена"
            WorkInfo.State.CANCELLED -> "Отменена"
        }

        preference.summary = summary
    }
}
