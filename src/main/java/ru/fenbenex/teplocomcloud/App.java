/*
 * Keeps the application context in a static field from onCreate, so code without a context can
 * reach resources; getContext returns null before that.
 */
package ru.fenbenex.teplocomcloud;

import android.app.Application;
import android.content.Context;

public class App extends Application {
    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = this;
    }

    public static Context getContext() {
        return sContext;
    }
}
