package ir.zalredor.biamooz;

import android.app.Application;

import ir.zalredor.biamooz.utils.StorageDirs;

/**
 * Application class. Keeps the running instance so classes without a Context can reach the
 * application context.
 */
public class App extends Application {

    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The camera and crop outputs are written into these temp folders, and nothing else
        // creates them.
        StorageDirs.createDirectories(this);
    }
}
