/*
 * One playable item: its media URI, id and display titles.
 */
package common.player.entity

import android.net.Uri

data class Track(
        val uri: Uri,
        val id: Long,
        val title: String,
        val subtitle: String
)
