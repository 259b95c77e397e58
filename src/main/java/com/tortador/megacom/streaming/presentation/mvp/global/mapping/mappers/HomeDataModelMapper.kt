/*
 * Turns the home-screen domain data into a single UI model and is an RxJava Function, so it can be
 * used inside an Rx operator chain. The picture URLs of the first four random melodies form the
 * hot-hits block. The melody, collection, album and artist lists go through the shared helpers in
 * MapperUtils. Only the titles of the first five popular genres are kept.
 */
package com.tortador.megacom.streaming.presentation.mvp.global.mapping.mappers

import com.tortador.megacom.streaming.domain.homedetails.HomeDataModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.AlbumModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.ArtistModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.CompilationModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.HotHitsModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.MelodyModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.uimodels.HomeDataUIModel

import io.reactivex.functions.Function

class HomeDataModelMapper : Function<HomeDataModel, HomeDataUIModel> {
    override fun apply(model: HomeDataModel): HomeDataUIModel {
        // Indexes 0 to 3 are read directly, so there must be at least four melodies. With fewer,
        // this throws IndexOutOfBoundsException and the mapping fails.
        val hotHits = HotHitsModel(
            model.fourRandomMelodies[0].pictureUrl,
            model.fourRandomMelodies[1].pictureUrl,
            model.fourRandomMelodies[2].pictureUrl,
            model.fourRandomMelodies[3].pictureUrl
        )

        val newMelodies: List<MelodyModel> = convertMelodies(model.fiveRandomNoveltyMelodies)
        val compilations: List<CompilationModel> =
            convertCompilations(model.fiveRandomCollections)
        val mostListened: List<MelodyModel> = convertMelodies(model.mostListenedMelodies)
        // The empty string fills the title argument that convertAlbum copies into every
        // AlbumModel, so home albums carry no extra title.
        val albums: List<AlbumModel> = convertAlbums(model.noveltyAlbums, "")
        val artists: List<ArtistModel> = convertArtists(model.homeArtistPreviewList)
        val genres = arrayListOf<String>()
        // subList(0, 5) needs at least five genres, or it throws. With eight genres, only the
        // first five titles reach the UI model.
        for (tag in model.popularGenres.subList(0,5)) {
            genres.add(tag.title)
        }
        return HomeDataUIModel(hotHits, newMelodies, compilations, mostListened, albums, artists, genres)
    }
}
