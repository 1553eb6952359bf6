/*
 * Read-only contract for a tracked show: names, description, last update time, a context-formatted
 * subline and an update-due flag.
 */
package app.model;

import android.content.Context;

public interface Show {
    String getOriginalName();
    String getDisplayTitle();
    String getEpisodeName();
    String getDescriptionText();
    Long getLastUpdated();

    String getSubline(Context context);
    boolean isUpdateDue();
}
