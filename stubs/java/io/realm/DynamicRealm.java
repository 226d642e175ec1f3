// Stand-in for Realm's DynamicRealm: what a migration sees of the in-memory store (schema and version); see README.
package io.realm;

public class DynamicRealm {

    private final RealmStore store;
    private final long version;

    DynamicRealm(RealmStore store, long version) {
        this.store = store;
        this.version = version;
    }

    public RealmSchema getSchema() {
        return new RealmSchema(store);
    }

    public long getVersion() {
        return version;
    }
}
