// Stand-in for Realm's schema (Realm cannot run on the JVM here): the classes held in the store.
package io.realm;

import org.json.JSONObject;

public class RealmSchema {
    private final JSONObject classes;

    RealmSchema(JSONObject classes) {
        this.classes = classes;
    }

    public RealmObjectSchema get(String className) {
        return classes.has(className) ? new RealmObjectSchema(classes.optJSONArray(className)) : null;
    }
}
