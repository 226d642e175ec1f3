// Stand-in for Realm's RealmObject: base class of stored models; the managed flag is set by the in-memory Realm; see README.
package io.realm;

public abstract class RealmObject {

    // transient so Gson and the store's copier leave it alone
    private transient boolean managed;

    public boolean isManaged() {
        return managed;
    }

    void setManaged(boolean managed) {
        this.managed = managed;
    }
}
