/*
 * Sets up the EditText shown in the proxy preference dialogs, with one shared instance per field
 * and mode choosing the setup. Both modes make the field single-line and select its current text,
 * so typing replaces the old value. Mode 1 also limits input to signed numbers.
 */
package ru.talveria.overseer.ui.settings;

import android.text.InputType;
import android.widget.EditText;

import androidx.preference.EditTextPreference;

public final class ProxyEditTextSetup implements EditTextPreference.OnBindEditTextListener {

    public final int mode;
    public static final ProxyEditTextSetup serverInstance;
    public static final ProxyEditTextSetup portInstance;

    static {
        // Mode 0 serves the server field and mode 1 the port field. The settings fragment reuses
        // these instances instead of allocating one per binding.
        serverInstance = new ProxyEditTextSetup(0);
        portInstance = new ProxyEditTextSetup(1);
    }

    public ProxyEditTextSetup( int mode) {
        this.mode = mode;
    }

    @Override
    public final void onBindEditText(EditText editText) {
        switch (mode) {
            case 0:
                editText.setSingleLine(true);
                editText.selectAll();
                return;
            case 1:
                // signed number input
                editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
                editText.setSingleLine(true);
                editText.selectAll();
                return;
            default:
                // Any other mode throws NullPointerException.
                throw null;
        }

    }
}
