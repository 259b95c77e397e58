/*
 * Maps classes to ready-made objects for Moxy through three read-only tables, all built together
 * the first time the companion is touched. One table takes presenter classes to view state
 * providers, one takes view classes to lists of presenter binders, and one takes strategy classes
 * to strategy instances. The three @JvmStatic functions only read those tables, so every answer is
 * either an object built at start-up or null. Keys are matched as exact Class objects, never
 * through a superclass or interface, so a class must be listed under its own name to be found
 * here.
 */
package com.arellomobile.mvp

import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.tortador.megacom.streaming.presentation.mvp.albumdetails.AlbumDetailsPresenter
import com.tortador.megacom.streaming.presentation.mvp.albumdetails.`AlbumDetailsPresenter$$ViewStateProvider`
import com.tortador.megacom.streaming.presentation.mvp.artistdetails.ArtistDetailsPresenter
import com.tortador.megacom.streaming.presentation.mvp.artistdetails.`ArtistDetailsPresenter$$ViewStateProvider`
import com.tortador.megacom.streaming.presentation.mvp.artistsdetails.ArtistsDetailsPresenter
import com.tortador.megacom.streaming.presentation.mvp.artistsdetails.`ArtistsDetailsPresenter$$ViewStateProvider`
import com.tortador.megacom.streaming.presentation.mvp.authdetails.AuthDetailsFragmentPresenter
import com.tortador.megacom.streaming.presentation.mvp.authdetails.`AuthDetailsFragmentPresenter$$ViewStateProvider`
import com.tortador.megacom.streaming.presentation.mvp.authdetails.AuthDetailsPresenter
import com.tortador.megacom.streaming.presentation.mvp.authdetails.`AuthDetailsPresenter$$ViewStateProvider`
import com.tortador.megacom.streaming.presentation.mvp.chooseplaylistdetails.ChoosePlaylistDetailsPresenter
import com.tortador.megacom.streaming.presentation.mvp.chooseplaylistdetails.`ChoosePlaylistDetailsPresenter$$ViewStateProvider`
import com.tortador.megacom.streaming.presentation.mvp.compilationdetails.CompilationDetailsPresenter
import com.tortador.megacom.streaming.presentation.mvp.compilationdetails.`CompilationDetailsPresenter$$ViewStateProvider`
import com.tortador.megacom.streaming.presentation.mvp.compilationsdetails.CompilationsDetailsPresenter
import com.tortador.megacom.streaming.presentation.mvp.compilationsdetails.`CompilationsDetailsPresenter$$ViewStateProvider`
import com.tortador.megacom.streaming.presentation.mvp.genredetails.GenreDetailsPresenter
import com.tortador.megacom.streaming.presentation.mvp.genredetails.`GenreDetailsPresenter$$ViewStateProvider`
import com.tortador.megacom.streaming.presentation.mvp.genresdetails.GenresDetailsPresenter
import com.tortador.megacom.streaming.presentation.mvp.genresdetails.`GenresDetailsPresenter$$ViewStateProvider`
import com.tortador.megacom.streaming.presentation.mvp.homedetails.HomeDetailsPresenter
import com.tortador.megacom.streaming.presentation.mvp.homedetails.`HomeDetailsPresenter$$ViewStateProvider`
import com.tortador.megacom.streaming.presentation.mvp.infodetails.AboutFuntonePresenter
import com.tortador.megacom.streaming.presentation.mvp.infodetails.`AboutFuntonePresenter$$ViewStateProvider`
import com.tortador.megacom.streaming.presentation.mvp.infodetails.AboutServicePresenter
import com.tortador.megacom.streaming.presentation.mvp.infodetails.`AboutServicePresenter$$ViewStateProvider`
import com.tortador.megacom.streaming.presentation.mvp.infodetails.InfoDetailsPresenter
import com.tortador.megacom.streaming.presentation.mvp.infodetails.`InfoDetailsPresenter$$ViewStateProvider`
import com.tortador.megacom.streaming.presentation.mvp.infodetails.RightHoldersPresenter
import com.tortador.megacom.streaming.presentation.mvp.infodetails.`RightHoldersPresenter$$ViewStateProvider`
import com.tortador.megacom.streaming.presentation.mvp.maindetails.MainDetailsPresenter
import com.tortador.megacom.streaming.presentation.mvp.maindetails.`MainDetailsPresenter$$ViewStateProvider`
import com.tortador.megacom.streaming.presentation.mvp.melodylistdetails.AlbumListDetailsPresenter
import com.tortador.megacom.streaming.presentation.mvp.melodylistdetails.`AlbumListDetailsPresenter$$ViewStateProvider`
import com.tortador.megacom.streaming.presentation.mvp.melodylistdetails.ArtistListDetailsPresenter
import com.tortador.megacom.streaming.presentation.mvp.melodylistdetails.`ArtistListDetailsPresenter$$ViewStateProvider`
import com.tortador.megacom.streaming.presentation.mvp.melodylistdetails.MelodyListDetailsPresenter
import com.tortador.megacom.streaming.presentation.mvp.melodylistdetails.`MelodyListDetailsPresenter$$ViewStateProvider`
import com.tortador.megacom.streaming.presentation.mvp.menudetails.MenuDetailsPresenter
import com.tortador.megacom.streaming.presentation.mvp.menudetails.`MenuDetailsPresenter$$ViewStateProvider`
import com.tortador.megacom.streaming.presentation.mvp.musiclibrarydetails.MusicLibraryDetailsPresenter
import com.tortador.megacom.streaming.presentation.mvp.musiclibrarydetails.`MusicLibraryDetailsPresenter$$ViewStateProvider`
import com.tortador.megacom.streaming.presentation.mvp.musicqueuedetails.MusicQueueDetailsPresenter
import com.tortador.megacom.streaming.presentation.mvp.musicqueuedetails.`MusicQueueDetailsPresenter$$ViewStateProvider`
import com.tortador.megacom.streaming.presentation.mvp.playerdetails.PlayerDetailsPresenter
import com.tortador.megacom.streaming.presentation.mvp.playerdetails.`PlayerDetailsPresenter$$ViewStateProvider`
import com.tortador.megacom.streaming.presentation.mvp.playlistdetails.PlaylistDetailsPresenter
import com.tortador.megacom.streaming.presentation.mvp.playlistdetails.`PlaylistDetailsPresenter$$ViewStateProvider`
import com.tortador.megacom.streaming.presentation.mvp.searchdetails.SearchDetailsPresenter
import com.tortador.megacom.streaming.presentation.mvp.searchdetails.`SearchDetailsPresenter$$ViewStateProvider`
import com.tortador.megacom.streaming.presentation.mvp.tutorialdetails.TutorialDetailsPresenter
import com.tortador.megacom.streaming.presentation.mvp.tutorialdetails.`TutorialDetailsPresenter$$ViewStateProvider`
import com.tortador.megacom.streaming.presentation.ui.albumdetails.AlbumActivity
import com.tortador.megacom.streaming.presentation.ui.albumdetails.`AlbumActivity$$PresentersBinder`
import com.tortador.megacom.streaming.presentation.ui.artistdetails.ArtistActivity
import com.tortador.megacom.streaming.presentation.ui.artistdetails.`ArtistActivity$$PresentersBinder`
import com.tortador.megacom.streaming.presentation.ui.artistsdetails.ArtistsFragment
import com.tortador.megacom.streaming.presentation.ui.artistsdetails.`ArtistsFragment$$PresentersBinder`
import com.tortador.megacom.streaming.presentation.ui.authdetails.AuthActivity
import com.tortador.megacom.streaming.presentation.ui.authdetails.`AuthActivity$$PresentersBinder`
import com.tortador.megacom.streaming.presentation.ui.authdetails.AuthFragment
import com.tortador.megacom.streaming.presentation.ui.authdetails.`AuthFragment$$PresentersBinder`
import com.tortador.megacom.streaming.presentation.ui.chooseplaylistdetails.ChoosePlaylistActivity
import com.tortador.megacom.streaming.presentation.ui.chooseplaylistdetails.`ChoosePlaylistActivity$$PresentersBinder`
import com.tortador.megacom.streaming.presentation.ui.compilationdetails.CompilationActivity
import com.tortador.megacom.streaming.presentation.ui.compilationdetails.`CompilationActivity$$PresentersBinder`
import com.tortador.megacom.streaming.presentation.ui.compilationsdetails.CompilationsFragment
import com.tortador.megacom.streaming.presentation.ui.compilationsdetails.`CompilationsFragment$$PresentersBinder`
import com.tortador.megacom.streaming.presentation.ui.genredetails.GenreActivity
import com.tortador.megacom.streaming.presentation.ui.genredetails.`GenreActivity$$PresentersBinder`
import com.tortador.megacom.streaming.presentation.ui.genresdetails.GenresFragment
import com.tortador.megacom.streaming.presentation.ui.genresdetails.`GenresFragment$$PresentersBinder`
import com.tortador.megacom.streaming.presentation.ui.homedetails.HomeActivity
import com.tortador.megacom.streaming.presentation.ui.homedetails.`HomeActivity$$PresentersBinder`
import com.tortador.megacom.streaming.presentation.ui.infodetails.AboutFuntoneActivity
import com.tortador.megacom.streaming.presentation.ui.infodetails.`AboutFuntoneActivity$$PresentersBinder`
import com.tortador.megacom.streaming.presentation.ui.infodetails.AboutServiceActivity
import com.tortador.megacom.streaming.presentation.ui.infodetails.`AboutServiceActivity$$PresentersBinder`
import com.tortador.megacom.streaming.presentation.ui.infodetails.InfoFragment
import com.tortador.megacom.streaming.presentation.ui.infodetails.`InfoFragment$$PresentersBinder`
import com.tortador.megacom.streaming.presentation.ui.infodetails.RightHoldersActivity
import com.tortador.megacom.streaming.presentation.ui.infodetails.`RightHoldersActivity$$PresentersBinder`
import com.tortador.megacom.streaming.presentation.ui.maindetails.MainFragment
import com.tortador.megacom.streaming.presentation.ui.maindetails.`MainFragment$$PresentersBinder`
import com.tortador.megacom.streaming.presentation.ui.melodylistdetails.AbsListActivity
import com.tortador.megacom.streaming.presentation.ui.melodylistdetails.`AbsListActivity$$PresentersBinder`
import com.tortador.megacom.streaming.presentation.ui.melodylistdetails.AllSearchedAlbumsActivity
import com.tortador.megacom.streaming.presentation.ui.melodylistdetails.`AllSearchedAlbumsActivity$$PresentersBinder`
import com.tortador.megacom.streaming.presentation.ui.melodylistdetails.AllSearchedArtistsActivity
import com.tortador.megacom.streaming.presentation.ui.melodylistdetails.`AllSearchedArtistsActivity$$PresentersBinder`
import com.tortador.megacom.streaming.presentation.ui.menudetails.AlbumInMusicLibraryMenu
import com.tortador.megacom.streaming.presentation.ui.menudetails.AlbumMenu
import com.tortador.megacom.streaming.presentation.ui.menudetails.`AlbumMenu$$PresentersBinder`
import com.tortador.megacom.streaming.presentation.ui.menudetails.`AlbumInMusicLibraryMenu$$PresentersBinder`
import com.tortador.megacom.streaming.presentation.ui.menudetails.MelodyInMusicLibraryMenu
import com.tortador.megacom.streaming.presentation.ui.menudetails.`MelodyInMusicLibraryMenu$$PresentersBinder`
import com.tortador.megacom.streaming.presentation.ui.menudetails.MelodyInPlaylistFavoriteMenu
import com.tortador.megacom.streaming.presentation.ui.menudetails.`MelodyInPlaylistFavoriteMenu$$PresentersBinder`
import com.tortador.megacom.streaming.presentation.ui.menudetails.MelodyInPlaylistMenu
import com.tortador.megacom.streaming.presentation.ui.menudetails.`MelodyInPlaylistMenu$$PresentersBinder`
import com.tortador.megacom.streaming.presentation.ui.menudetails.MelodyMenu
import com.tortador.megacom.streaming.presentation.ui.menudetails.`MelodyMenu$$PresentersBinder`
import com.tortador.megacom.streaming.presentation.ui.menudetails.MelodyQueueMenu
import com.tortador.megacom.streaming.presentation.ui.menudetails.`MelodyQueueMenu$$PresentersBinder`
import com.tortador.megacom.streaming.presentation.ui.musiclibrarydetails.MusicLibraryFragment
import com.tortador.megacom.streaming.presentation.ui.musiclibrarydetails.`MusicLibraryFragment$$PresentersBinder`
import com.tortador.megacom.streaming.presentation.ui.musicqueuedetails.MusicQueueActivity
import com.tortador.megacom.streaming.presentation.ui.musicqueuedetails.`MusicQueueActivity$$PresentersBinder`
import com.tortador.megacom.streaming.presentation.ui.playerdetails.PlayerActivity
import com.tortador.megacom.streaming.presentation.ui.playerdetails.`PlayerActivity$$PresentersBinder`
import com.tortador.megacom.streaming.presentation.ui.playlistdetails.PlaylistActivity
import com.tortador.megacom.streaming.presentation.ui.playlistdetails.`PlaylistActivity$$PresentersBinder`
import com.tortador.megacom.streaming.presentation.ui.searchdetails.SearchActivity
import com.tortador.megacom.streaming.presentation.ui.searchdetails.`SearchActivity$$PresentersBinder`
import com.tortador.megacom.streaming.presentation.ui.tutorialdetails.SplashScreenActivity
import com.tortador.megacom.streaming.presentation.ui.tutorialdetails.`SplashScreenActivity$$PresentersBinder`
import com.tortador.megacom.streaming.presentation.ui.tutorialdetails.WhyRegisterActivity
import com.tortador.megacom.streaming.presentation.ui.tutorialdetails.`WhyRegisterActivity$$PresentersBinder`

/**
 * Moxy's runtime looks this class up by name: it maps each presenter class to its view state
 * provider, each view class to its presenter binders and each strategy class to an instance. Moxy
 * normally generates it; here the classes it lists are in the tree as source, so they are named
 * one by one.
 */
class MoxyReflector {

    /**
     * The three tables below live in this companion. In the compiled class they become static
     * fields, filled in one step when the class is first loaded, so the first lookup of any kind
     * builds every provider, binder and strategy at once. If any of those constructors throws,
     * loading the class fails. The tables stay unusable after that, since a class is initialized
     * only once. Nothing here changes the tables after loading, so lookups need no locking.
     */
    companion object {
        /**
         * One provider per presenter class, made once and shared by all instances of that
         * presenter. Sharing is fine because the provider holds nothing itself; each getViewState
         * call asks it again and gets a new state. For example,
         * getViewState(CompilationDetailsPresenter::class.java) finds
         * `CompilationDetailsPresenter$$ViewStateProvider`, whose getViewState returns a new
         * `CompilationDetailsView$$State`. A presenter left out of this table, or a subclass of a
         * listed one, gets null. A new presenter therefore needs both its import and an entry
         * here. If a key were written twice, mapOf would keep the later value.
         */
        private val viewStateProviders: Map<Class<*>, ViewStateProvider> = mapOf(
                AlbumDetailsPresenter::class.java to `AlbumDetailsPresenter$$ViewStateProvider`(),
                ArtistDetailsPresenter::class.java to `ArtistDetailsPresenter$$ViewStateProvider`(),
                ArtistsDetailsPresenter::class.java to `ArtistsDetailsPresenter$$ViewStateProvider`(),
                AuthDetailsFragmentPresenter::class.java to `AuthDetailsFragmentPresenter$$ViewStateProvider`(),
                AuthDetailsPresenter::class.java to `AuthDetailsPresenter$$ViewStateProvider`(),
                ChoosePlaylistDetailsPresenter::class.java to `ChoosePlaylistDetailsPresenter$$ViewStateProvider`(),
                CompilationDetailsPresenter::class.java to `CompilationDetailsPresenter$$ViewStateProvider`(),
                CompilationsDetailsPresenter::class.java to `CompilationsDetailsPresenter$$ViewStateProvider`(),
                GenreDetailsPresenter::class.java to `GenreDetailsPresenter$$ViewStateProvider`(),
                GenresDetailsPresenter::class.java to `GenresDetailsPresenter$$ViewStateProvider`(),
                HomeDetailsPresenter::class.java to `HomeDetailsPresenter$$ViewStateProvider`(),
                AboutFuntonePresenter::class.java to `AboutFuntonePresenter$$ViewStateProvider`(),
                AboutServicePresenter::class.java to `AboutServicePresenter$$ViewStateProvider`(),
                InfoDetailsPresenter::class.java to `InfoDetailsPresenter$$ViewStateProvider`(),
                RightHoldersPresenter::class.java to `RightHoldersPresenter$$ViewStateProvider`(),
                MainDetailsPresenter::class.java to `MainDetailsPresenter$$ViewStateProvider`(),
                AlbumListDetailsPresenter::class.java to `AlbumListDetailsPresenter$$ViewStateProvider`(),
                ArtistListDetailsPresenter::class.java to `ArtistListDetailsPresenter$$ViewStateProvider`(),
                MelodyListDetailsPresenter::class.java to `MelodyListDetailsPresenter$$ViewStateProvider`(),
                MenuDetailsPresenter::class.java to `MenuDetailsPresenter$$ViewStateProvider`(),
                MusicLibraryDetailsPresenter::class.java to `MusicLibraryDetailsPresenter$$ViewStateProvider`(),
                MusicQueueDetailsPresenter::class.java to `MusicQueueDetailsPresenter$$ViewStateProvider`(),
                PlayerDetailsPresenter::class.java to `PlayerDetailsPresenter$$ViewStateProvider`(),
                PlaylistDetailsPresenter::class.java to `PlaylistDetailsPresenter$$ViewStateProvider`(),
                SearchDetailsPresenter::class.java to `SearchDetailsPresenter$$ViewStateProvider`(),
                TutorialDetailsPresenter::class.java to `TutorialDetailsPresenter$$ViewStateProvider`()
        )

        /**
         * Each view class maps to a one-element list holding the binder made for it at load time.
         * The same list and the same binder object are handed out for every instance of that view,
         * for example each AlbumActivity opened, so a binder gets no per-instance state from this
         * table. The values are typed as Any, so the caller must cast them to the binder type it
         * expects. A view that binds no presenters of its own can stay out of the table and rely
         * on its superclass's entry.
         */
        private val presenterBinders: Map<Class<*>, List<Any>> = mapOf(
                AlbumActivity::class.java to listOf(`AlbumActivity$$PresentersBinder`()),
                ArtistActivity::class.java to listOf(`ArtistActivity$$PresentersBinder`()),
                ArtistsFragment::class.java to listOf(`ArtistsFragment$$PresentersBinder`()),
                AuthActivity::class.java to listOf(`AuthActivity$$PresentersBinder`()),
                AuthFragment::class.java to listOf(`AuthFragment$$PresentersBinder`()),
                ChoosePlaylistActivity::class.java to listOf(`ChoosePlaylistActivity$$PresentersBinder`()),
                CompilationActivity::class.java to listOf(`CompilationActivity$$PresentersBinder`()),
                CompilationsFragment::class.java to listOf(`CompilationsFragment$$PresentersBinder`()),
                GenreActivity::class.java to listOf(`GenreActivity$$PresentersBinder`()),
                GenresFragment::class.java to listOf(`GenresFragment$$PresentersBinder`()),
                HomeActivity::class.java to listOf(`HomeActivity$$PresentersBinder`()),
                AboutFuntoneActivity::class.java to listOf(`AboutFuntoneActivity$$PresentersBinder`()),
                AboutServiceActivity::class.java to listOf(`AboutServiceActivity$$PresentersBinder`()),
                InfoFragment::class.java to listOf(`InfoFragment$$PresentersBinder`()),
                RightHoldersActivity::class.java to listOf(`RightHoldersActivity$$PresentersBinder`()),
                MainFragment::class.java to listOf(`MainFragment$$PresentersBinder`()),
                AbsListActivity::class.java to listOf(`AbsListActivity$$PresentersBinder`()),
                AllSearchedAlbumsActivity::class.java to listOf(`AllSearchedAlbumsActivity$$PresentersBinder`()),
                AllSearchedArtistsActivity::class.java to listOf(`AllSearchedArtistsActivity$$PresentersBinder`()),
                AlbumMenu::class.java to listOf(`AlbumMenu$$PresentersBinder`()),
                AlbumInMusicLibraryMenu::class.java to listOf(`AlbumInMusicLibraryMenu$$PresentersBinder`()),
                MelodyInMusicLibraryMenu::class.java to listOf(`MelodyInMusicLibraryMenu$$PresentersBinder`()),
                MelodyInPlaylistFavoriteMenu::class.java to listOf(`MelodyInPlaylistFavoriteMenu$$PresentersBinder`()),
                MelodyInPlaylistMenu::class.java to listOf(`MelodyInPlaylistMenu$$PresentersBinder`()),
                MelodyMenu::class.java to listOf(`MelodyMenu$$PresentersBinder`()),
                MelodyQueueMenu::class.java to listOf(`MelodyQueueMenu$$PresentersBinder`()),
                MusicLibraryFragment::class.java to listOf(`MusicLibraryFragment$$PresentersBinder`()),
                MusicQueueActivity::class.java to listOf(`MusicQueueActivity$$PresentersBinder`()),
                PlayerActivity::class.java to listOf(`PlayerActivity$$PresentersBinder`()),
                PlaylistActivity::class.java to listOf(`PlaylistActivity$$PresentersBinder`()),
                SearchActivity::class.java to listOf(`SearchActivity$$PresentersBinder`()),
                SplashScreenActivity::class.java to listOf(`SplashScreenActivity$$PresentersBinder`()),
                WhyRegisterActivity::class.java to listOf(`WhyRegisterActivity$$PresentersBinder`())
        )

        /**
         * One instance of each strategy class, shared by every caller that asks for it, so all
         * view states that name the same strategy get the very same object. Only AddToEndStrategy,
         * OneExecutionStateStrategy and SkipStrategy are keys here. A view command whose strategy
         * class is any other class, including a subclass of one of these three, gets null from
         * getStrategy. The value type is Any, so callers cast it to the strategy type they need.
         */
        private val strategies: Map<Class<*>, Any> = mapOf(
                AddToEndStrategy::class.java to AddToEndStrategy(),
                OneExecutionStateStrategy::class.java to OneExecutionStateStrategy(),
                SkipStrategy::class.java to SkipStrategy()
        )

        /**
         * A new view state for each presenter; null for a presenter without a provider.
         */
        @JvmStatic
        fun getViewState(presenterClass: Class<*>): Any? = viewStateProviders[presenterClass]?.viewState

        /**
         * Null for a class with no binders of its own, so MvpProcessor goes on to its superclass;
         * the list activities find AbsListActivity's binder that way.
         */
        @JvmStatic
        fun getPresenterBinders(delegated: Class<*>): List<Any>? = presenterBinders[delegated]

        @JvmStatic
        fun getStrategy(strategyClass: Class<*>): Any? = strategies[strategyClass]
    }
}
