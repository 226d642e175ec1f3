/*
 * Sets up process-wide services once, when the application starts: a default Realm configuration
 * at schema version 2, crash logging, the global context held by Ioc, and the shared ImageLoader.
 * Each is set through a static or singleton call, so later code reads these without any of them
 * being passed around. Ioc.context() throws until the setContext call here has run.
 */
package com.obvavo.bolt;

import android.app.Application;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obvavo.bolt.controllers.LoggingController;

import io.realm.DynamicRealm;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

/**
 * ObvaVo Android Application
 */
public class ApplicationInstance extends Application {

    @Override
    public void onCreate() {
        super.onCreate();


        //init Realm
        Realm.init(this);
        // Realms opened with the default configuration run migrate when the stored file's schema
        // version is below 2.
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder()
                .schemaVersion(2)
                .migration(new RealmMigration() {
            @Override public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
                // DynamicRealm exposes an editable schema
                RealmSchema schema = realm.getSchema();
                if(realm.getVersion() < 2L)
                {
                    // schema.get returns null when the file has no User class, hence the null
                    // check below.
                    RealmObjectSchema userSchema = schema.get("User");

                    // The hasField check keeps a second run from adding profileUid again.
                    if(userSchema != null && !userSchema.hasField("profileUid"))
                    {
                        userSchema.addField("profileUid", String.class);
                    }

                }
            }
        })
                .build());
        // Writes the Realm file path to standard output, with no trailing newline.
        System.out.print(Realm.getDefaultConfiguration().getPath());


        //init Crashlytics
        LoggingController.crashlyticsLog();

        //init IOC
        Ioc.setContext(this);

        //config Universal Image Loader
        DisplayImageOptions imgOptions = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.sm_placeholder)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .resetViewBeforeLoading(true).build();

        // Uses five loader threads at priority 3 (NORM_PRIORITY 5 minus 2), and applies the
        // options above to every display call that passes none.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(imgOptions)
                .threadPoolSize(5)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .build();
        // init must run before any ImageLoader display call.
        ImageLoader.getInstance().init(config);

    }
}
