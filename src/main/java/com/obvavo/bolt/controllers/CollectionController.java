package com.obvavo.bolt.controllers;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;
import io.realm.RealmObject;

/**
 * A controller that keeps every stored row of one model type in memory as collection.
 */
public class CollectionController<T extends RealmObject> extends BaseController {
    private final Class<T> type;

    protected List<T> collection = new ArrayList<>();

    public CollectionController(Context context, Class<T> type) {
        super(context);
        this.type = type;
    }

    public List<T> getCollection() {
        return collection;
    }

    public void setCollection(List<T> collection) {
        this.collection = collection;
    }

    /**
     * Detached copies of the stored rows, so they can be changed outside a transaction.
     */
    public List<T> readFromDisk() {
        try (Realm realm = Realm.getDefaultInstance()) {
            return realm.copyFromRealm(realm.where(type).findAll());
        }
    }

    /**
     * Replaces the stored rows with the collection in one transaction.
     */
    public void writeToDisk() {
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.beginTransaction();
            realm.delete(type);
            realm.copyToRealm(collection);
            realm.commitTransaction();
        }
    }
}
