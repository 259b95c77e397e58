/*
 * Holds the fixed endpoint addresses used by the network layer.
 */
package com.tortador.megacom.streaming.data.network

object NetworkConstants {

    const val BASE_URL = "https://streaming.example/api/"

    const val MUSIC_URL = "https://media.example/play"
}
