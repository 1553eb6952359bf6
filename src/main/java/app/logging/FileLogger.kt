/*
 * Appends a timestamped line to a per-tag log file in the app's external Logs folder, opening and
 * closing the file on each call.
 */
package app.logging

import app.di.DaggerAppComponent
import app.di.ContextProvider
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import ru.talveria.overseer.application.App

object FileLogger {
    @JvmStatic
    fun log(tag: String, text: String) {
        val context = ContextProvider.provideContext((App.getAppComponent() as DaggerAppComponent).appModule)
        val f = File(context.getExternalFilesDir("Logs"), "$tag.log")
        val format = SimpleDateFormat("dd.MM.yyyy HH:mm:ss")
        // Append mode keeps earlier lines, and use closes the stream even if the write throws.
        FileOutputStream(f, true).use {
            it.write("${format.format(Date())} $text\n".toByteArray())
        }
    }
}
