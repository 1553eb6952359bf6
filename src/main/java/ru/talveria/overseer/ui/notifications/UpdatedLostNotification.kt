package ru.talveria.overseer.ui.notifications

import android.app.PendingIntent
import app.notification.NotificationHelper
import android.content.Intent
import android.graphics.Bitmap
import com.squareup.picasso.Picasso
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.IOException
import ru.talveria.overseer.MainActivity
import ru.talveria.overseer.R
import app.logging.CircleTransformation

/**
 * Loads the image off the main thread, then posts the notification; the caller returns at once and
 * gets no result.
 */
internal fun NotificationHelper.updatedLost(
    imageUrl: String,
    title: String,
    text: String,
    notificationId: Int
) {
    GlobalScope.launch {
        val activityIntent = Intent(context, MainActivity::class.java)

        // FLAG_UPDATE_CURRENT keeps the matching PendingIntent, so the notifications posted earlier
        // still open the app.
        @Suppress("DEPRECATION")
        val launchActivityIntent = PendingIntent.getActivity(
            context,
            0,
            activityIntent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )


        builder.setSmallIcon(R.drawable.ic_eye_v2)
        // Picasso's synchronous get() must not run on the main thread; an image that cannot be
        // loaded leaves the notification without its large icon
        val bitmap: Bitmap?
        withContext(Dispatchers.IO) {
            bitmap = try { Picasso
                .get()
                .load(imageUrl)
                .transform(CircleTransformation())
                .placeholder(R.drawable.circle)
                .get()
            } catch (e: IOException) { null }
        }
        builder
            .setLargeIcon(bitmap)
            .setContentTitle(title)
            .setContentText(text)
            .setSubText("FenvaNix")
            .setContentIntent(launchActivityIntent)
            .setAutoCancel(true)

        val notification = builder.build()

        // The notification itself is posted from the main thread
        GlobalScope.launch(Dispatchers.Main) {
            // Posting again with the same notificationId replaces that notification; distinct ids
            // give separate ones.
            notificationManager?.notify(notificationId, notification)
        }
    }
}
