/*
 * Loads every genre, then for each tag combines the tag and its five melodies into a
 * GenreMetaDataModel and gathers the results into one list.
 */
package com.tortador.megacom.streaming.domain.genresdetails

import com.tortador.megacom.streaming.domain.global.BaseInteractor
import com.tortador.megacom.streaming.domain.global.models.Tag

import io.reactivex.Flowable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

class GenresDetailsInteractor : BaseInteractor() {

    fun getAllGenresWithGenreData(): Flowable<List<GenreMetaDataModel>>{
        // toList emits only after the genre stream and every per-tag stream complete, and flatMap
        // merges in arrival order, so list order can differ from tag order.
        return genresRepository.getAllGenres(currentLanguage)
                .subscribeOn(Schedulers.io())
                .flatMapIterable(TagListIdentityFunction)
                .flatMap(object : Function<Tag, Flowable<GenreMetaDataModel>> {
                    override fun apply(tag: Tag): Flowable<GenreMetaDataModel> {
                        // A new GenreMetaDataModel per tag keeps the tags from sharing and
                        // overwriting one combiner object.
                        return Flowable.combineLatest(
                                genresRepository.getTagById(tag.id, currentLanguage),
                                melodyRepository.getFiveGenreMelodies(tag.id),
                                GenreMetaDataModel())
                    }
                }).toList().toFlowable()
    }
}
