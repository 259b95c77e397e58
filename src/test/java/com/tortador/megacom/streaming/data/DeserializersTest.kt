/*
 * Checks that a plain Jackson ObjectMapper reads backend JSON into the domain models. Melody keys
 * map field by field. Compilation accepts melodiesCount and either a melodies array or no such
 * key. Playlist accepts a null id list. A list of Tag is read with its count. Each test parses
 * literal JSON strings and compares the result with expected values.
 */
package com.tortador.megacom.streaming.data

import com.fasterxml.jackson.databind.ObjectMapper
import com.tortador.megacom.streaming.domain.global.models.Compilation
import com.tortador.megacom.streaming.domain.global.models.Melody
import com.tortador.megacom.streaming.domain.global.models.Playlist
import com.tortador.megacom.streaming.domain.global.models.Tag
import org.junit.Assert.assertEquals
import org.junit.Test

class DeserializersTest {

    /**
     * No modules are registered, so each model must be readable through its own Jackson setup.
     */
    private val mapper = ObjectMapper()

    /**
     * The keys appear in the same order as Melody's constructor arguments in the expected value
     * below.
     */
    private val melody = """{"artistId":3,"artistTitle":"Ayan","id":7,"melodyMarketplaceId":70,
        "mp3Path":"http://h/m/7.wav","pictureUrl":"p","smallPictureUrl":"s","title":"Song"}"""

    @Test
    fun melodyTakesEachKeyIntoItsField() {
        assertEquals(Melody(3, "Ayan", 7, 70, "http://h/m/7.wav", "p", "s", "Song"),
            mapper.readValue(melody, Melody::class.java))
    }

    @Test
    fun compilationReadsItsMelodiesAndToleratesTheirAbsence() {
        val json = """{"title":"Hits","id":5,"melodiesCount":2,"pictureUrl":"c","melodies":[$melody,$melody]}"""
        val compilation = mapper.readValue(json, Compilation::class.java)
        // Both entries reuse the same melody string, so each title is "Song".
        assertEquals(listOf("Song", "Song"), compilation.melodies.map { it.title })
        // melodiesCount in the JSON surfaces as melodiesAmount, so 2 here.
        assertEquals(2, compilation.melodiesAmount)
        // The melodies key is left out entirely. The test expects an empty list rather than null.
        val bare = mapper.readValue("""{"title":"Hits","id":5,"melodiesCount":0,"pictureUrl":"c"}""",
            Compilation::class.java)
        assertEquals(emptyList<Melody>(), bare.melodies)
    }

    @Test
    fun playlistWithNullIdsHasNoneAndTagCountIsRead() {
        // melodiesIds is an explicit JSON null, and the test expects an empty collection of size
        // 0.
        val playlist = mapper.readValue("""{"melodiesIds":null,"id":4,"melodiesCount":0,"title":"Road",
            "pictureUrl":"","smallPictureUrl":""}""", Playlist::class.java)
        assertEquals(0, playlist.melodiesIds.size)
        // The collection type is built from the type factory because List<Tag> is erased at
        // runtime. The cast is unchecked.
        val tags = mapper.readValue("""[{"id":72,"melodiesCount":12,"title":"Pop"},{"id":18,"melodiesCount":3,"title":"Rock"}]""",
            mapper.typeFactory.constructCollectionType(List::class.java, Tag::class.java)) as List<Tag>
        assertEquals(listOf(12, 3), tags.map { it.melodiesAmount })
    }
}
