/*
 * Declares the genre details screen as a fragment view whose showContent takes a
 * GenresDataUIModel.
 */
package com.tortador.megacom.streaming.presentation.mvp.genresdetails

import com.tortador.megacom.streaming.presentation.mvp.global.BaseFragmentMvpView
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.uimodels.GenresDataUIModel

interface GenresDetailsView : BaseFragmentMvpView<GenresDataUIModel>
