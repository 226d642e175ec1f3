// Stand-in for Realm's RealmList: a plain ArrayList, deep-copied by the in-memory Realm; see README.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {

    public RealmList() {
        super();
    }
}
