package com.obvavo.bolt;

import android.annotation.SuppressLint;
import android.content.Context;

/**
 * IOC, Global context, use for get global context at anywhere
 */
public class Ioc {
    /**
     * Holds the Application set in ApplicationInstance.onCreate.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context context;


    static void setContext(Context context) {
        Ioc.context = context;
    }

    /**
     * Throws until setContext has run.
     */
    public static Context context() {
        if (context == null) {
            throw new RuntimeException(Ioc.class.getCanonicalName() + " was not setup");
        }
        return context;
    }
}
