package com.tortador.megacom.streaming.presentation.ui.global.adapters

import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.CompilationModel

/**
 * Compilation rows of the search results.
 */
class CompilationSearchAdapter(items: List<CompilationModel>, listener: (Int) -> Unit)
    : CompilationAdapter(items, listener)
