// Stand-in for Realm (its native library cannot run on the JVM here): keeps the objects of each
// model class in memory, writes them as JSON to a file in the app's files dir on every commit, and
// runs the configured migration when the file holds an older schema version.
package io.realm;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Realm {
    static Context context;
    private final File file;
    private final JSONObject data;
    private final Map<Class<?>, List<RealmModel>> objects = new HashMap<>();
    final List<RealmResults<?>> results = new ArrayList<>();
    private boolean inTransaction;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /**
     * Each call builds a new Realm with its own objects read afresh from the file, unlike Realm,
     * which reuses one cached instance per thread and configuration.
     */
    public static Realm getInstance(RealmConfiguration configuration) {
        return new Realm(configuration);
    }

    private Realm(RealmConfiguration config) {
        file = new File(context.getFilesDir(), config.name);
        try {
            data = file.exists() ? new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                    : new JSONObject().put("version", config.schemaVersion).put("classes", new JSONObject());
            long oldVersion = data.getLong("version");
            if (oldVersion < config.schemaVersion && config.migration != null) {
                config.migration.migrate(new DynamicRealm(data.getJSONObject("classes")), oldVersion, config.schemaVersion);
            }
            // A file whose version is higher than the configured one is just set back here,
            // whereas Realm refuses to open it.
            data.put("version", config.schemaVersion);
            write();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public void beginTransaction() {
        inTransaction = true;
    }

    /**
     * No open transaction is required and listeners run before this returns, unlike Realm, which
     * throws outside a transaction and notifies later through the Looper.
     */
    public void commitTransaction() {
        inTransaction = false;
        try {
            for (Map.Entry<Class<?>, List<RealmModel>> entry : objects.entrySet()) {
                JSONArray array = new JSONArray();
                for (RealmModel object : entry.getValue()) {
                    JSONObject json = new JSONObject();
                    for (Field field : fields(entry.getKey())) {
                        Object value = field.get(object);
                        json.put(field.getName(), value == null ? JSONObject.NULL : value);
                    }
                    array.put(json);
                }
                data.getJSONObject("classes").put(entry.getKey().getSimpleName(), array);
            }
            write();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        for (RealmResults<?> result : new ArrayList<>(results)) result.notifyListeners();
    }

    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        checkInTransaction();
        Field key = null;
        for (Field field : fields(object.getClass())) {
            if (field.isAnnotationPresent(io.realm.annotations.PrimaryKey.class)) key = field;
        }
        if (key == null) throw new IllegalArgumentException(object.getClass().getSimpleName() + " has no @PrimaryKey");
        try {
            for (RealmModel stored : objects(object.getClass())) {
                if (Objects.equals(key.get(stored), key.get(object))) return copy(object, (E) stored);
            }
            E managed = copy(object, (E) object.getClass().newInstance());
            ((RealmObject) managed).realm = this;
            objects(object.getClass()).add(managed);
            return managed;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The copy is shallow and unmanaged objects are accepted, unlike Realm, which also copies
     * linked objects and lists and throws for an unmanaged object.
     */
    public <E extends RealmModel> E copyFromRealm(E object) {
        try {
            return copy(object, (E) object.getClass().newInstance());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        for (E object : objects) copies.add(copyFromRealm(object));
        return copies;
    }

    void delete(RealmObject object) {
        checkInTransaction();
        objects(object.getClass()).remove(object);
    }

    private void checkInTransaction() {
        if (!inTransaction) throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
    }

    // The live objects of a class, read from the file's data the first time the class is used.
    List<RealmModel> objects(Class<?> clazz) {
        List<RealmModel> list = objects.get(clazz);
        if (list != null) return list;
        list = new ArrayList<>();
        JSONArray array = data.optJSONObject("classes").optJSONArray(clazz.getSimpleName());
        try {
            for (int i = 0; array != null && i < array.length(); i++) {
                RealmObject object = (RealmObject) clazz.newInstance();
                for (Field field : fields(clazz)) {
                    Object value = array.getJSONObject(i).opt(field.getName());
                    if (value instanceof Number && (field.getType() == Integer.class || field.getType() == int.class)) value = ((Number) value).intValue();
                    if (value instanceof Number && (field.getType() == Long.class || field.getType() == long.class)) value = ((Number) value).longValue();
                    if (value == JSONObject.NULL) value = null;
                    if (value != null || !field.getType().isPrimitive()) field.set(object, value);
                }
                object.realm = this;
                list.add(object);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        objects.put(clazz, list);
        return list;
    }

    static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Field field : clazz.getDeclaredFields()) {
            if ((field.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) != 0) continue;
            field.setAccessible(true);
            fields.add(field);
        }
        return fields;
    }

    private static <E> E copy(E from, E to) throws IllegalAccessException {
        for (Field field : fields(from.getClass())) field.set(to, field.get(from));
        return to;
    }

    private void write() throws java.io.IOException {
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
    }
}
