// Stand-in for Realm's storage engine: one in-memory store per configuration path, holding deep
// copies of stored objects; used by the Realm stand-in classes of this package; see README.
package io.realm;

import io.realm.annotations.Ignore;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

final class RealmStore {

    private static final Map<String, RealmStore> STORES = new HashMap<>();

    // Held from beginTransaction to commitTransaction (or close), so one write runs at a time.
    final ReentrantLock writeLock = new ReentrantLock();

    // Rows by exact class. Stored rows are never changed after they are stored; a commit swaps in
    // a whole new map. Guarded by this.
    private Map<Class<?>, List<RealmObject>> tables = new HashMap<>();
    // Field names by class simple name, for the migration's schema. Guarded by this.
    private final Map<String, Set<String>> schema = new HashMap<>();
    // Guarded by STORES.
    private long version;

    private RealmStore(long version) {
        this.version = version;
    }

    /** Returns the store for the configuration's path, creating it or migrating it as needed. */
    static RealmStore open(RealmConfiguration config) {
        synchronized (STORES) {
            RealmStore store = STORES.get(config.getPath());
            long newVersion = config.getSchemaVersion();
            if (store == null) {
                store = new RealmStore(newVersion);
                STORES.put(config.getPath(), store);
            } else if (store.version < newVersion) {
                RealmMigration migration = config.getMigration();
                if (migration != null) {
                    migration.migrate(new DynamicRealm(store, store.version), store.version, newVersion);
                }
                store.version = newVersion;
            }
            return store;
        }
    }

    synchronized List<RealmObject> rows(Class<?> clazz) {
        List<RealmObject> rows = tables.get(clazz);
        return rows == null ? new ArrayList<>() : new ArrayList<>(rows);
    }

    /** A working copy of the tables for a transaction. */
    synchronized Map<Class<?>, List<RealmObject>> snapshot() {
        Map<Class<?>, List<RealmObject>> copy = new HashMap<>();
        for (Map.Entry<Class<?>, List<RealmObject>> e : tables.entrySet()) {
            copy.put(e.getKey(), new ArrayList<>(e.getValue()));
        }
        return copy;
    }

    synchronized void replace(Map<Class<?>, List<RealmObject>> newTables) {
        tables = newTables;
        for (Class<?> clazz : newTables.keySet()) {
            if (!schema.containsKey(clazz.getSimpleName())) {
                Set<String> names = new LinkedHashSet<>();
                for (Field f : persistedFields(clazz)) names.add(f.getName());
                schema.put(clazz.getSimpleName(), names);
            }
        }
    }

    synchronized Set<String> schemaFields(String className) {
        return schema.get(className);
    }

    static void addRow(Map<Class<?>, List<RealmObject>> tables, RealmObject row) {
        tables.computeIfAbsent(row.getClass(), k -> new ArrayList<>()).add(row);
    }

    /**
     * Deep copy of obj over its persisted fields; nested objects and lists are copied too, ignored
     * and transient fields keep the new object's defaults. Every copied object gets the managed
     * flag. When rows is not null, each nested object copy is also added there as a row.
     */
    static <E extends RealmObject> E copy(E obj, boolean managed, Map<Class<?>, List<RealmObject>> rows) {
        try {
            Constructor<?> ctor = obj.getClass().getDeclaredConstructor();
            ctor.setAccessible(true);
            @SuppressWarnings("unchecked")
            E copy = (E) ctor.newInstance();
            for (Field f : persistedFields(obj.getClass())) {
                f.set(copy, copyValue(f.get(obj), managed, rows));
            }
            copy.setManaged(managed);
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot copy " + obj.getClass().getName(), e);
        }
    }

    private static Object copyValue(Object value, boolean managed, Map<Class<?>, List<RealmObject>> rows) {
        if (value instanceof RealmObject) {
            RealmObject nested = copy((RealmObject) value, managed, rows);
            if (rows != null) addRow(rows, nested);
            return nested;
        }
        if (value instanceof List) {
            RealmList<Object> list = new RealmList<>();
            for (Object element : (List<?>) value) list.add(copyValue(element, managed, rows));
            return list;
        }
        return value;
    }

    /** Declared fields of clazz and its superclasses below RealmObject, minus static, transient and @Ignore ones. */
    static List<Field> persistedFields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != RealmObject.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
                        || f.isAnnotationPresent(Ignore.class)) continue;
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    /** Readable text of a stored object: class name and persisted fields, nested ones included. */
    static String describe(Object value) {
        if (value instanceof RealmObject) {
            StringBuilder sb = new StringBuilder(value.getClass().getSimpleName()).append("{");
            List<Field> fields = persistedFields(value.getClass());
            for (int i = 0; i < fields.size(); i++) {
                if (i > 0) sb.append(", ");
                Field f = fields.get(i);
                try {
                    sb.append(f.getName()).append("=").append(describe(f.get(value)));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
            return sb.append("}").toString();
        }
        if (value instanceof List) {
            StringBuilder sb = new StringBuilder("[");
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) {
                if (i > 0) sb.append(", ");
                sb.append(describe(list.get(i)));
            }
            return sb.append("]").toString();
        }
        return String.valueOf(value);
    }
}
