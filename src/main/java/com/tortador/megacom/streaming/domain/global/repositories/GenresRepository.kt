/*
 * Declares genre queries whose genres come back as Tag models. Every call takes a Language and
 * emits through an RxJava Flowable.
 */
package com.tortador.megacom.streaming.domain.global.repositories

import com.tortador.megacom.streaming.domain.global.models.Language
import com.tortador.megacom.streaming.domain.global.models.Tag
import io.reactivex.Flowable

interface GenresRepository {
    fun getPopularGenres(lang: Language): Flowable<List<Tag>>

    fun getTagById(id: Long, lang: Language): Flowable<Tag>

    fun getAllGenres(lang: Language): Flowable<List<Tag>>
}
