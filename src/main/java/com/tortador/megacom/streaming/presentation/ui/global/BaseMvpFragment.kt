package com.tortador.megacom.streaming.presentation.ui.global

import com.arellomobile.mvp.MvpAppCompatFragment

/**
 * Base of the screens' fragments: a Moxy fragment on the support library, so presenters and
 * menus bind through its mvpDelegate. Each fragment inflates its own layout.
 */
abstract class BaseMvpFragment : MvpAppCompatFragment()
