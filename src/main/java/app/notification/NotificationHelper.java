/*
 * Creates a notification channel and a builder bound to it, using the application context from the
 * app component. The constructor registers the channel with id "lost", name "FenvaNix" and default
 * importance. The builder then targets that channel id.
 */
package app.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import app.di.ContextProvider;
import app.di.DaggerAppComponent;

import androidx.core.app.NotificationCompat;

import kotlin.jvm.internal.Intrinsics;

import ru.talveria.overseer.application.App;

public final class NotificationHelper {

    public NotificationManager notificationManager;
    public NotificationChannel channel;
    public NotificationCompat.Builder builder;

    public Context context;

    public NotificationHelper() {
        context = ContextProvider.provideContext(((DaggerAppComponent) App.getAppComponent()).appModule);
        // Setup notifications
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        channel = new NotificationChannel("lost", "FenvaNix", NotificationManager.IMPORTANCE_DEFAULT);
        // If the system returns no manager, the channel is not registered, but the builder is
        // still created with its id.
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(channel);
        }
        builder = new NotificationCompat.Builder(context, channel.getId());
    }

    public final Context getContext() {
        // A null context throws Kotlin's uninitialized-property exception, so the following throw
        // is never reached.
        if (context != null) {
            return this.context;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("context");
            throw null;
        }
    }
}
