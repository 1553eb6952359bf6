package unnamed;

import java.util.Comparator;

import app.model.Show;
import f.c.b.c.a;

/**
 * Both elements are cast to Show, so other element types throw ClassCastException.
 */
public final class OrderComparator<T> implements Comparator<T> {

    public final int mode;

    public OrderComparator(int val) {
        this.mode = val;
    }

    @Override
    public final int compare(T t, T t1) {
        switch (mode) {
            case 1:
                return a.t(((Show)t).getAlternateSortValue(), ((Show)t1).getAlternateSortValue());
            case 0:
                return a.t(((Show)t).getPrimarySortValue(), ((Show)t1).getPrimarySortValue());
        }
        // Any mode other than 0 or 1 throws a NullPointerException.
        throw null;
    }
}
