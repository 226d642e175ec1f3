package com.obvavo.bolt.util;

import android.content.Context;
import android.content.Intent;

/**
 * An Intent for one of this app's services, found by action and limited to this app's package.
 * Services are started with explicit intents only, so the package must be set.
 */
public class ObvaVoIntent extends Intent
{
    public ObvaVoIntent(String action, Context context)
    {
        super(action);
        setPackage(context.getPackageName());
    }
}
