/*
 * Collects the seven home-screen lists into one object by acting as the combiner that Flowable.zip
 * calls in HomeDetailsInteractor.getHomeData. apply stores each argument in a lateinit field and
 * hands back the same instance. One HomeDataModel therefore serves every zipped emission.
 */
package com.tortador.megacom.streaming.domain.homedetails

import com.tortador.megacom.streaming.domain.global.models.Album
import com.tortador.megacom.streaming.domain.global.models.Artist
import com.tortador.megacom.streaming.domain.global.models.Compilation
import com.tortador.megacom.streaming.domain.global.models.Melody
import com.tortador.megacom.streaming.domain.global.models.Tag
import io.reactivex.functions.Function7

/**
 * The type parameters fix the argument order: melodies, novelty melodies, compilations,
 * most-listened melodies, albums, artists, tags. The zip sources in getHomeData must be listed in
 * that same order.
 */
class HomeDataModel : Function7<
        List<Melody>,
        List<Melody>,
        List<Compilation>,
        List<Melody>,
        List<Album>,
        List<Artist>,
        List<Tag>,
        HomeDataModel> {

    /**
     * Reading any of these fields before apply has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var fourRandomMelodies: List<Melody>
    lateinit var fiveRandomNoveltyMelodies: List<Melody>
    lateinit var fiveRandomCollections: List<Compilation>
    lateinit var mostListenedMelodies: List<Melody>
    lateinit var noveltyAlbums: List<Album>
    lateinit var homeArtistPreviewList: List<Artist>
    lateinit var popularGenres: List<Tag>

    override fun apply(
        fourRandomMelodies: List<Melody>,
        fiveRandomNoveltyMelodies: List<Melody>,
        fiveRandomCollections: List<Compilation>,
        mostListenedMelodies: List<Melody>,
        noveltyAlbums: List<Album>,
        homeArtistPreviewList: List<Artist>,
        popularGenres: List<Tag>
    ): HomeDataModel {
        this.fourRandomMelodies = fourRandomMelodies
        this.fiveRandomNoveltyMelodies = fiveRandomNoveltyMelodies
        this.fiveRandomCollections = fiveRandomCollections
        this.mostListenedMelodies = mostListenedMelodies
        this.noveltyAlbums = noveltyAlbums
        this.homeArtistPreviewList = homeArtistPreviewList
        this.popularGenres = popularGenres

        // Returning this instead of a new object means a later zip emission overwrites the same
        // fields that earlier emissions exposed.
        return this
    }
}
