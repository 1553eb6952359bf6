/*
 * Builds the proxy settings screen from the proxy_preferences XML. It then attaches the shared
 * ProxyEditTextSetup listeners to the proxy_server and proxy_port entries, so each edit dialog
 * gets its field setup.
 */
package ru.talveria.overseer.ui.settings;

import android.os.Bundle;

import androidx.preference.EditTextPreference;
import androidx.preference.PreferenceFragmentCompat;

public final class ProxySettingsFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Must run before findPreference, which searches only preferences already loaded into this
        // screen.
        this.setPreferencesFromResource(ru.talveria.overseer.R.xml.proxy_preferences, rootKey);
        EditTextPreference preference = this.findPreference("proxy_server");
        // If the XML has no entry with this key, findPreference returns null and no listener is
        // attached.
        if(preference != null) {
            preference.setOnBindEditTextListener(ProxyEditTextSetup.serverInstance);
        }

        preference = this.findPreference("proxy_port");
        if(preference != null) {
            preference.setOnBindEditTextListener(ProxyEditTextSetup.portInstance);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
