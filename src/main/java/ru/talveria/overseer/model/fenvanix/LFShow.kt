/*
 * Holds one show's text fields, a numeric flag and its list of seasons, and makes them Parcelable
 * so the object can pass between Android components. writeToParcel writes the fields in
 * constructor order, and ParcelCreator reads them back in that same order, so the two must change
 * together. equals and hashCode cover every field, seasons included, so two instances with the
 * same content are equal.
 */
package ru.talveria.overseer.model.fenvanix

import android.os.Parcel
import android.os.Parcelable
import java.util.ArrayList

/**
 * Only urlName is read-only, yet equals and hashCode use every field, so changing a field while
 * the object sits in a hash set or map key stops it from being found there.
 */
class LFShow(val urlName: String?,
             var originalName: String? = null,
             var russianName: String? = null,
             var status: String? = null,
             var series: String? = null,
             var date: String? = null,
             var image: String? = null,
             var cat: String? = null,
             var about: String? = null,
             var rating: String? = null,
             var details: String? = null,
             var isShow: Int = 0,
             var seasons: MutableList<FenvaNixSeason> = ArrayList()) : Parcelable {

    override fun toString(): String {
        return "LFShow(url_name=$urlName, original_name=$originalName, russian_name=$russianName, status=$status, series=$series, date=$date, image=$image, cat=$cat, about=$about, raiting=$rating, detales=$details, isShow=$isShow, seasons=$seasons)"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(urlName)
        dest.writeString(originalName)
        dest.writeString(russianName)
        dest.writeString(status)
        dest.writeString(series)
        dest.writeString(date)
        dest.writeString(image)
        dest.writeString(cat)
        dest.writeString(about)
        dest.writeString(rating)
        dest.writeString(details)
        dest.writeInt(isShow)
        // Seasons are written last through writeList, which throws at runtime for any element type
        // a Parcel cannot write.
        dest.writeList(seasons)
    }

    override fun describeContents(): Int {
        // Zero means the parcel holds no special objects such as file descriptors.
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LFShow) return false
        // The seasons list compares element by element, so FenvaNixSeason's own equals decides
        // whether two seasons match.
        return urlName == other.urlName &&
                originalName == other.originalName &&
                russianName == other.russianName &&
                status == other.status &&
                series == other.series &&
                date == other.date &&
                image == other.image &&
                cat == other.cat &&
                about == other.about &&
                rating == other.rating &&
                details == other.details &&
                isShow == other.isShow &&
                seasons == other.seasons
    }

    override fun hashCode(): Int {
        // Null fields add 0. For example, all strings null, isShow 0 and empty seasons give 0 at
        // every step until seasons adds its empty-list hash of 1, giving 1.
        var result = urlName?.hashCode() ?: 0
        result = 31 * result + (originalName?.hashCode() ?: 0)
        result = 31 * result + (russianName?.hashCode() ?: 0)
        result = 31 * result + (status?.hashCode() ?: 0)
        result = 31 * result + (series?.hashCode() ?: 0)
        result = 31 * result + (date?.hashCode() ?: 0)
        result = 31 * result + (image?.hashCode() ?: 0)
        result = 31 * result + (cat?.hashCode() ?: 0)
        result = 31 * result + (about?.hashCode() ?: 0)
        result = 31 * result + (rating?.hashCode() ?: 0)
        result = 31 * result + (details?.hashCode() ?: 0)
        result = 31 * result + isShow.hashCode()
        result = 31 * result + seasons.hashCode()
        return result
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LFShow> = ParcelCreator()
    }

    private class ParcelCreator : Parcelable.Creator<LFShow> {
        override fun createFromParcel(source: Parcel): LFShow {
            // The eleven strings are read first, then the int and then the list, matching the
            // write order.
            return LFShow(
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readInt(),
                    ArrayList<FenvaNixSeason>().apply {
                        // The FenvaNixSeason class loader is passed so readList can rebuild the
                        // season elements that writeList stored.
                        source.readList(this, FenvaNixSeason::class.java.classLoader)
                    }
            )
        }

        override fun newArray(size: Int): Array<LFShow?> {
            // Parcel calls this when reading arrays of LFShow, and the slots start as null.
            return arrayOfNulls(size)
        }
    }
}
