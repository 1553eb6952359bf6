// Stand-in for Realm's model base class (Realm cannot run on the JVM here): a stored object
// remembers its Realm so it can delete itself.
package io.realm;

public abstract class RealmObject implements RealmModel {
    transient Realm realm;

    public final void deleteFromRealm() {
        realm.delete(this);
    }
}
