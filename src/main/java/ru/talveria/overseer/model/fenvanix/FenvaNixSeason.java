/*
 * Holds one season: its number, its list of episodes, and an optional year, status, part, poster,
 * search number and file URL, four of which have setters so they can be filled in after
 * construction. As a Lost it reports its own season number and, as its episode number, the highest
 * number among its episodes. writeToParcel writes the fields in a fixed order, and the nested
 * creator reads them back in that order, restoring episodes through FenvaNixEpisode's own parcel
 * support. equals and hashCode cover all eight fields, the episode list included.
 */
package ru.talveria.overseer.model.fenvanix;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class FenvaNixSeason implements Parcelable, Lost {
    public final int seasonNumber;
    public List<FenvaNixEpisode> episodes;
    public Integer year;
    public String status;
    public String part;
    public String seasonPoster;
    public String searchNumber;
    public String fileUrl;

    @Override
    public int getSeasonNumber() {
        return this.seasonNumber;
    }

    // Highest episode number in the season
    @Override
    public int getEpisodeNumber() {
        // An empty episodes list throws NoSuchElementException rather than returning 0; for
        // episodes numbered 3, 7 and 5 the loop returns 7.
        Iterator<FenvaNixEpisode> iterator = this.episodes.iterator();
        if (!iterator.hasNext()) {
            throw new NoSuchElementException();
        }
        int maxNumber = iterator.next().number;
        while(iterator.hasNext()) {
            int next = iterator.next().number;
            if (maxNumber < next) {
                maxNumber = next;
            }

        }
        return maxNumber;
    }


    /**
     * Each mask bit nulls one optional field: 4 is year, 8 status, 16 part, 32 poster, 64 search
     * number and 128 file URL. Bits 1 and 2 are not checked, so mask 12 drops year and status and
     * keeps everything else.
     */
    public FenvaNixSeason(int seasonNumber, List<FenvaNixEpisode> episodes, Integer year, String status, String part, String seasonPoster, String searchNumber, String fileUrl, int mask) {
        this(seasonNumber, episodes, (mask & 4) != 0 ? null : year, (mask & 8) != 0 ? null : status, (mask & 16) != 0 ? null : part,
                (mask & 32) != 0 ? null : seasonPoster, (mask & 64) != 0 ? null : searchNumber, (mask & 128) != 0 ? null : fileUrl);
    }

    public FenvaNixSeason(int seasonNumber, List<FenvaNixEpisode> episodes, Integer year, String status, String part, String seasonPoster, String searchNumber, String fileUrl) {
        // Only episodes is checked for null; every other field may be null.
        Intrinsics.checkNotNullParameter(episodes, "episodes");
        this.seasonNumber = seasonNumber;
        this.episodes = episodes;
        this.year = year;
        this.status = status;
        this.part = part;
        this.seasonPoster = seasonPoster;
        this.searchNumber = searchNumber;
        this.fileUrl = fileUrl;
    }

    /**
     * Returns the stored list itself, so changes made through it change this season.
     */
    public final List<FenvaNixEpisode> getEpisodes() {
        return this.episodes;
    }

    public final void setYear(Integer year) {
        this.year = year;
    }

    public final void setStatus(String status) {
        this.status = status;
    }

    public final void setPart(String part) {
        this.part = part;
    }

    public final void setSeasonPoster(String seasonPoster) {
        this.seasonPoster = seasonPoster;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkNotNullParameter(dest, "parcel");
    dest.writeInt(this.seasonNumber);
    // Each episode is written as a Parcelable, so reading it back needs a class loader that can
    // load FenvaNixEpisode.
    dest.writeList(this.episodes);
    // writeValue tags the value's type, so a null year comes back as null and a number comes back
    // as an Integer.
    dest.writeValue(this.year);
    dest.writeString(this.status);
    dest.writeString(this.part);
    dest.writeString(this.seasonPoster);
    dest.writeString(this.searchNumber);
    dest.writeString(this.fileUrl);
  }

  /**
   * Episodes compare by List equality, which checks each FenvaNixEpisode pair by its equals, in
   * order.
   */
  @Override public boolean equals(Object other) {
    if (this != other) {
      if (other instanceof FenvaNixSeason) {
        FenvaNixSeason t = (FenvaNixSeason) other;
        return seasonNumber == t.seasonNumber
            && Intrinsics.areEqual(episodes, t.episodes)
            && Intrinsics.areEqual(year, t.year)
            && Intrinsics.areEqual(status, t.status)
            && Intrinsics.areEqual(part, t.part)
            && Intrinsics.areEqual(seasonPoster, t.seasonPoster)
            && Intrinsics.areEqual(searchNumber, t.searchNumber)
            && Intrinsics.areEqual(fileUrl, t.fileUrl);
      }

      return false;
    }

    return true;
  }

  @Override public int hashCode() {
    // Uses the same 31-multiplier fold as FenvaNixEpisode over all eight fields, with nulls adding
    // 0, so equal seasons hash alike.
    int result = Integer.hashCode(seasonNumber);
    result = result * 31 + (episodes != null ? episodes.hashCode() : 0);
    result = result * 31 + (year != null ? year.hashCode() : 0);
    result = result * 31 + (status != null ? status.hashCode() : 0);
    result = result * 31 + (part != null ? part.hashCode() : 0);
    result = result * 31 + (seasonPoster != null ? seasonPoster.hashCode() : 0);
    result = result * 31 + (searchNumber != null ? searchNumber.hashCode() : 0);
    result = result * 31 + (fileUrl != null ? fileUrl.hashCode() : 0);
    return result;
  }

  @Override public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("FenvaNixSeason(number=");
    sb.append(seasonNumber);
    sb.append(", episodes=");
    sb.append(episodes);
    sb.append(", year=");
    sb.append(year);
    sb.append(", status=");
    sb.append(status);
    sb.append(", part=");
    sb.append(part);
    sb.append(", seasonPoster=");
    sb.append(seasonPoster);
    sb.append(", searchNumber=");
    sb.append(searchNumber);
    sb.append(", fileUrl=");
    sb.append(fileUrl);
    sb.append(")");
    return sb.toString();
  }

  public static final class FenvaNixSeasonCreator implements Creator<FenvaNixSeason> {
    public FenvaNixSeasonCreator(DefaultConstructorMarker marker) {
    }

    @Override public FenvaNixSeason createFromParcel(Parcel parcel) {
      Intrinsics.checkNotNullParameter(parcel, "parcel");
      int seasonNumber = parcel.readInt();
      ArrayList<FenvaNixEpisode> episodes = new ArrayList<>();
      // Fills the fresh ArrayList in place; the class loader lets the parcel find
      // FenvaNixEpisode's creator.
      parcel.readList(episodes, FenvaNixEpisode.class.getClassLoader());
      // int.class has no class loader, so readValue gets null here, which is enough for the
      // built-in Integer type.
      Object yearValue = parcel.readValue(int.class.getClassLoader());
      // Any value that is not an Integer, null included, becomes a null year.
      Integer year = (Integer) (!(yearValue instanceof Integer) ? null : yearValue);
      String status = parcel.readString();
      String part = parcel.readString();
      String seasonPoster = parcel.readString();
            String searchNumber = parcel.readString();
            String fileUrl = parcel.readString();
            // Calls the eight-argument constructor, so no mask applies and every field keeps the
            // value that was read.
            return new FenvaNixSeason(seasonNumber, episodes, year, status, part, seasonPoster, searchNumber, fileUrl);
    }

    @Override public FenvaNixSeason[] newArray(int idx) {
      return new FenvaNixSeason[idx];
    }

  }

  /**
   * The platform needs this field to be named CREATOR in order to unparcel the class.
   */
  public static final FenvaNixSeasonCreator CREATOR = new FenvaNixSeasonCreator(null);
}
