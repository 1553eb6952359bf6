// Stand-in for Realm's class schema (Realm cannot run on the JVM here): renames and adds a field
// in every stored object of the class.
package io.realm;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RealmObjectSchema {
    private final JSONArray objects;

    RealmObjectSchema(JSONArray objects) {
        this.objects = objects;
    }

    public RealmObjectSchema renameField(String currentFieldName, String newFieldName) {
        try {
            for (int i = 0; i < objects.length(); i++) {
                JSONObject object = objects.getJSONObject(i);
                object.put(newFieldName, object.get(currentFieldName));
                object.remove(currentFieldName);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType) {
        Object value = fieldType == boolean.class ? Boolean.FALSE : fieldType.isPrimitive() ? (Object) 0 : JSONObject.NULL;
        try {
            for (int i = 0; i < objects.length(); i++) objects.getJSONObject(i).put(fieldName, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }
}
