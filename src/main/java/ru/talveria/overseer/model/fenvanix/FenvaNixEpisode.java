/*
 * Holds one episode: season and episode numbers, two names, a search number and a mutable file
 * URL. It satisfies Lost by returning its own season and episode numbers. It moves through a
 * Parcel by writing six fields in a fixed order, which the Parcel constructor reads back in the
 * same order, and CREATOR hands that constructor to the platform. equals and hashCode cover all
 * six fields, fileUrl included, so changing fileUrl changes the episode's equality and hash.
 */
package ru.talveria.overseer.model.fenvanix;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class FenvaNixEpisode implements Parcelable, Lost {

  public final int seasonNumber;
  public final int number;
  public final String name;
  public final String nameEng;
  public final String searchNumber;
  public String fileUrl;

  // Bit 32 of mask replaces fileUrl with its default, null
  public FenvaNixEpisode(int seasonNumber, int number, String name, String nameEng, String searchNumber, String fileUrl, int mask) {
    this.seasonNumber = seasonNumber;
    this.number = number;
    this.name = name;
    this.nameEng = nameEng;
    this.searchNumber = searchNumber;
    // No other bit of mask matters: mask 32 stores null whatever fileUrl is passed, and mask 0
    // stores the given fileUrl.
    this.fileUrl = (mask & 32) != 0 ? null : fileUrl;
  }

  /**
   * Reads exactly in writeToParcel's order, two ints and then four strings; reordering either side
   * shifts every later field.
   */
  public FenvaNixEpisode(Parcel parcel) {
    Intrinsics.checkNotNullParameter(parcel, "parcel");
    int seasonNumber = parcel.readInt();
    int seriesNumber = parcel.readInt();
    String name = parcel.readString();
    String nameEng = parcel.readString();
    String searchNumber = parcel.readString();
        String fileUrl = parcel.readString();
        this.seasonNumber = seasonNumber;
    this.number = seriesNumber;
        this.name = name;
        this.nameEng = nameEng;
        this.searchNumber = searchNumber;
        this.fileUrl = fileUrl;
        }

    @Override public int getEpisodeNumber() {
        return this.number;
        }

    @Override public int describeContents() {
    return 0;
    }

    @Override public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof FenvaNixEpisode) {
                FenvaNixEpisode t = (FenvaNixEpisode) other;
                // Strings compare with null-aware equality, so two episodes that both lack fileUrl
                // are equal when the other fields match.
                return this.seasonNumber == t.seasonNumber && this.number == t.number && Intrinsics.areEqual(this.name, t.name) && Intrinsics.areEqual(this.nameEng, t.nameEng) && Intrinsics.areEqual(this.searchNumber, t.searchNumber) && Intrinsics.areEqual(this.fileUrl, t.fileUrl);
                }

            return false;
            }

        return true;
        }

    /**
     * Folds the same six fields with multiplier 31, each null string adding 0. Example:
     * seasonNumber 1 and number 2 with all strings null gives 1*31+2 = 33, then 33*31^4 =
     * 30476193.
     */
    @Override public int hashCode() {
        int result = Integer.hashCode(this.seasonNumber);
        result = result * 31 + Integer.hashCode(this.number);
        String value = this.name;
        int subResult = 0;
        int fieldHash;
        if (value != null) {
            fieldHash = value.hashCode();
            } else {
            fieldHash = 0;
            }

        result = result * 31 + fieldHash;
        value = this.nameEng;
        if (value != null) {
            fieldHash = value.hashCode();
            } else {
            fieldHash = 0;
            }

        result = result * 31 + fieldHash;
        value = this.searchNumber;
        if (value != null) {
            fieldHash = value.hashCode();
            } else {
            fieldHash = 0;
            }

        result = result * 31 + fieldHash;
        value = this.fileUrl;
        if (value != null) {
            subResult = value.hashCode();
            }

        return result * 31 + subResult;
        }

    @Override public int getSeasonNumber() {
        return this.seasonNumber;
        }

    @Override public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("FenvaNixEpisode(seasonNumber=");
        sb.append(this.seasonNumber);
        sb.append(", number=");
        sb.append(this.number);
        sb.append(", name=");
        sb.append(this.name);
        sb.append(", nameEng=");
        sb.append(this.nameEng);
        sb.append(", searchNumber=");
        sb.append(this.searchNumber);
        sb.append(", fileUrl=");
        sb.append(this.fileUrl);
        sb.append(")");
        return sb.toString();
        }

    /**
     * Strings may be null; writeString records the null and readString returns null in its place.
     */
    @Override public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        parcel.writeInt(this.seasonNumber);
        parcel.writeInt(this.number);
        parcel.writeString(this.name);
        parcel.writeString(this.nameEng);
        parcel.writeString(this.searchNumber);
        parcel.writeString(this.fileUrl);
        }

    /**
     * Platform-facing creator exposed through CREATOR; createFromParcel delegates to the Parcel
     * constructor.
     */
    public static final class FenvaNixEpisodeCreator implements Creator<FenvaNixEpisode> {
        public FenvaNixEpisodeCreator(DefaultConstructorMarker marker) {
            }

        @Override public FenvaNixEpisode createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            return new FenvaNixEpisode(parcel);
            }

        /**
         * Returns an array of the requested size filled with nulls, for the platform to fill.
         */
        @Override public FenvaNixEpisode[] newArray(int idx) {
            return new FenvaNixEpisode[idx];
            }
        }

        /**
         * The platform finds this public static field by the name CREATOR when unparcelling, so it
         * must keep that name.
         */
        public static final FenvaNixEpisode.FenvaNixEpisodeCreator CREATOR = new FenvaNixEpisode.FenvaNixEpisodeCreator((DefaultConstructorMarker) null);

        }
