// Stand-in for Realm's Realm: in-memory, one store per configuration path shared by every
// instance in the process; reads return copies; see README.
package io.realm;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Realm implements Closeable {

    private static String defaultPath;
    private static RealmConfiguration defaultConfiguration;

    private final RealmStore store;
    // The transaction's working copy of the tables; null outside a transaction.
    private Map<Class<?>, List<RealmObject>> working;

    private Realm(RealmStore store) {
        this.store = store;
    }

    public static synchronized void init(Context context) {
        defaultPath = new File(context.getFilesDir(), "default.realm").getAbsolutePath();
        defaultConfiguration = new RealmConfiguration(defaultPath, 0, null);
    }

    static synchronized String defaultPath() {
        if (defaultPath == null) throw new IllegalStateException("Call Realm.init(Context) first.");
        return defaultPath;
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static synchronized RealmConfiguration getDefaultConfiguration() {
        return defaultConfiguration;
    }

    /**
     * Each call builds a new Realm over the shared store, unlike Realm, which hands a thread its
     * cached instance and counts references.
     */
    public static Realm getDefaultInstance() {
        RealmConfiguration config = getDefaultConfiguration();
        if (config == null) throw new IllegalStateException("Call Realm.init(Context) first.");
        return new Realm(RealmStore.open(config));
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    /** Managed copies of the stored rows of exactly this class; a transaction sees its own writes. */
    <E extends RealmObject> List<E> readRows(Class<E> clazz) {
        List<RealmObject> rows;
        if (working != null) {
            List<RealmObject> w = working.get(clazz);
            rows = w == null ? new ArrayList<>() : new ArrayList<>(w);
        } else {
            rows = store.rows(clazz);
        }
        List<E> result = new ArrayList<>();
        for (RealmObject row : rows) result.add(clazz.cast(RealmStore.copy(row, true, null)));
        return result;
    }

    public <E extends RealmObject> E copyToRealm(E object) {
        checkInTransaction();
        if (object == null) throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        E stored = RealmStore.copy(object, false, working);
        RealmStore.addRow(working, stored);
        // Returns a detached managed copy, so later setters on it never reach the store, unlike
        // Realm, where the returned object writes through inside the transaction.
        return RealmStore.copy(stored, true, null);
    }

    public <E extends RealmObject> List<E> copyToRealm(Iterable<E> objects) {
        List<E> result = new ArrayList<>();
        for (E object : objects) result.add(copyToRealm(object));
        return result;
    }

    public <E extends RealmObject> E copyFromRealm(E object) {
        // Copies any object, managed or not, unlike Realm, which throws IllegalArgumentException
        // for an unmanaged one.
        return RealmStore.copy(object, false, null);
    }

    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> result = new ArrayList<>();
        for (E object : objects) result.add(copyFromRealm(object));
        return result;
    }

    public void delete(Class<? extends RealmObject> clazz) {
        checkInTransaction();
        working.remove(clazz);
    }

    public void beginTransaction() {
        if (working != null) throw new IllegalStateException("The Realm is already in a write transaction.");
        store.writeLock.lock();
        working = store.snapshot();
    }

    public void commitTransaction() {
        checkInTransaction();
        store.replace(working);
        working = null;
        store.writeLock.unlock();
    }

    /** Closing inside a transaction drops its writes. */
    @Override
    public void close() {
        if (working != null) {
            working = null;
            store.writeLock.unlock();
        }
    }

    private void checkInTransaction() {
        if (working == null) {
            throw new IllegalStateException("Cannot modify the Realm outside of a write transaction.");
        }
    }
}
