// Stand-in for Realm's model marker interface (Realm cannot run on the JVM here).
package io.realm;

public interface RealmModel {
}
