// Stand-in for Realm's query (Realm cannot run on the JVM here): field equality over the live
// objects of one class.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E extends RealmModel> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<Object[]> conditions = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    /**
     * A field that is not a String is compared by Objects.equals and simply never matches, whereas
     * Realm throws IllegalArgumentException for the type mismatch.
     */
    public RealmQuery<E> equalTo(String fieldName, String value) {
        try {
            conditions.add(new Object[]{clazz.getDeclaredField(fieldName), value});
        } catch (NoSuchFieldException e) {
            throw new IllegalArgumentException("Invalid query: field '" + fieldName + "' not found in class '" + clazz.getSimpleName() + "'.");
        }
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, this);
    }

    public E findFirst() {
        List<E> found = matches();
        return found.isEmpty() ? null : found.get(0);
    }

    List<E> matches() {
        List<E> found = new ArrayList<>();
        try {
            next:
            for (RealmModel object : realm.objects(clazz)) {
                for (Object[] condition : conditions) {
                    Field field = (Field) condition[0];
                    field.setAccessible(true);
                    if (!Objects.equals(field.get(object), condition[1])) continue next;
                }
                found.add(clazz.cast(object));
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return found;
    }
}
