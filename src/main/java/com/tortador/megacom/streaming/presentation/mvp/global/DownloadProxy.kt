/*
 * Queues a melody's MP3 for download through the system DownloadManager, which shows a progress
 * notification and saves the file in the app's external Downloads folder.
 */
package com.tortador.megacom.streaming.presentation.mvp.global

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import com.tortador.megacom.streaming.R
import com.tortador.megacom.streaming.domain.global.models.Melody

class DownloadProxy(private val context: Context) {

    private val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

    fun downloadMelody(melody: Melody) {
        val uri = Uri.parse(melody.mp3Path)
        // Title and artist are joined with no separator, so the title "Song" by "Band" becomes
        // SongBand.mp3.
        val fileName = "${melody.title}${melody.artistTitle}.mp3"
        val request = DownloadManager.Request(uri)
                .setTitle(melody.title)
                .setDescription(context.getString(R.string.track_is_downloading))
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
                .setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName)

        // Returns at once while the system service runs the download.
        downloadManager.enqueue(request)
    }
}
