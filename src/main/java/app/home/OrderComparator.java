/*
 * Sorts Show objects by one field chosen at construction. Mode 1 compares isUpdateDue values and
 * mode 0 compares getLastUpdated values, both through Kotlin's compareValues.
 */
package app.home;

import java.util.Comparator;

import app.model.Show;
import kotlin.comparisons.ComparisonsKt;

public final class OrderComparator<T> implements Comparator<T> {

    public final int mode;

    public OrderComparator(int val) {
        this.mode = val;
    }

    @Override
    public final int compare(T t, T t1) {
        switch (mode) {
            case 1:
                // Both arguments are cast to Show, so comparing elements of any other type throws
                // ClassCastException.
                return ComparisonsKt.compareValues(((Show)t).isUpdateDue(), ((Show)t1).isUpdateDue());
            case 0:
                return ComparisonsKt.compareValues(((Show)t).getLastUpdated(), ((Show)t1).getLastUpdated());
        }
        // Any mode other than 0 or 1 ends here and throws NullPointerException.
        throw null;
    }
}
