/*
 * Sets a preference's edit field to accept signed whole numbers and selects its current text, so
 * typing replaces it.
 */
package ru.talveria.overseer.ui.settings

import android.text.InputType
import android.widget.EditText
import androidx.preference.EditTextPreference

object NumericInputBinder : EditTextPreference.OnBindEditTextListener {

    override fun onBindEditText(editText: EditText) {
        editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED

        editText.selectAll()
    }

}
