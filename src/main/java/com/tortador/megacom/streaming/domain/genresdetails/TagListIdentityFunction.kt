package com.tortador.megacom.streaming.domain.genresdetails

import com.tortador.megacom.streaming.domain.global.models.Tag

import io.reactivex.functions.Function

// Returns the tag list as is, so that it can be flattened into single tags
internal object TagListIdentityFunction : Function<List<Tag>, List<Tag>> {
    /**
     * flatMapIterable needs an Iterable; returning the list emits each tag separately.
     */
    override fun apply(tags: List<Tag>): List<Tag> {
        return tags
    }
}
