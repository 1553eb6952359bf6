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

        // FLAG_CANCEL_CURRENT cancels any matching PendingIntent and creates a fresh one on each
        // call.
        @Suppress("DEPRECATION")
        val launchActivityIntent = PendingIntent.getActivity(
            context,
            0,
            activityIntent,
            PendingIntent.FLAG_CANCEL_CURRENT
        )


        builder.setSmallIcon(R.drawable.ic_eye_v2)
        // Picasso's synchronous get() must not run on the main thread
        val bitmap: Bitmap
        withContext(Dispatchers.IO) {
            bitmap = Picasso
                .get()
                .load(imageUrl)
                .transform(CircleTransformation())
                .placeholder(R.drawable.circle)
                .get()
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
