// Stand-in for Realm's RealmSchema: class names and field names recorded by the in-memory store; see README.
package io.realm;

import java.util.Set;

public class RealmSchema {

    private final RealmStore store;

    RealmSchema(RealmStore store) {
        this.store = store;
    }

    public RealmObjectSchema get(String className) {
        Set<String> fields = store.schemaFields(className);
        return fields == null ? null : new RealmObjectSchema(store, fields);
    }
}
