package ru.talveria.overseer.application;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.squareup.picasso.Picasso;

/**
 * Robolectric starts this in place of App: it does what the platform does on a device before
 * App.onCreate (WorkManager's and Picasso's content providers), then starts App. WorkManager runs
 * its work on the calling thread, on an in-memory database that lives as long as the application.
 */
public class TestApp extends App {

    private static Picasso picasso;

    private static App workManagerApp;

    @Override
    public void onCreate() {
        Configuration configuration = new Configuration.Builder().setExecutor(Runnable::run).build();
        if (workManagerApp != this) {
            if (WorkManagerImpl.getInstance() != null) {
                WorkManagerImpl.getInstance().getWorkDatabase().close();
            }
            WorkManagerImpl.setDelegate(new WorkManagerImpl(this, configuration, new WorkManagerTaskExecutor(Runnable::run), true));
            workManagerApp = this;
        }
        if (picasso == null) {
            picasso = new Picasso.Builder(this).build();
            Picasso.setSingletonInstance(picasso);
        }
        super.onCreate();
    }
}
