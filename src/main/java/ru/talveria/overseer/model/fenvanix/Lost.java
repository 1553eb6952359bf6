/*
 * Parcelable item that reports both a season number and an episode number.
 */
package ru.talveria.overseer.model.fenvanix;

import android.os.Parcelable;

public interface Lost extends Parcelable {

  int getSeasonNumber();

  int getEpisodeNumber();

}
