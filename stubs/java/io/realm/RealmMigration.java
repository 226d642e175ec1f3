// Stand-in for Realm's RealmMigration: called by the in-memory Realm when the schema version rises; see README.
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
