// Stand-in for Realm's RealmObjectSchema: a record of one class's field names in the in-memory store; see README.
package io.realm;

import java.util.Set;

public class RealmObjectSchema {

    private final RealmStore store;
    private final Set<String> fields;

    RealmObjectSchema(RealmStore store, Set<String> fields) {
        this.store = store;
        this.fields = fields;
    }

    public boolean hasField(String fieldName) {
        synchronized (store) {
            return fields.contains(fieldName);
        }
    }

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType) {
        synchronized (store) {
            fields.add(fieldName);
        }
        return this;
    }
}
