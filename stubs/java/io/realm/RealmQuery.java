// Stand-in for Realm's RealmQuery: no filters, only findFirst/findAll over one class; see README.
package io.realm;

import java.util.List;

public class RealmQuery<E extends RealmObject> {

    private final Realm realm;
    private final Class<E> clazz;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public E findFirst() {
        List<E> rows = realm.readRows(clazz);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm.readRows(clazz));
    }
}
