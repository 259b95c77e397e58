/*
 * Drives the screen that adds one or more tracks to a playlist, either an existing one or a newly
 * named one. loadContent reads the intent extras and picks one interactor query. loadCommon
 * subscribes to that query, stores the raw ChoosePlaylistMetaDataModel in content, and maps it to
 * a PlaylistsDataUIModel for the view. Both addMelodies overloads, success and addNewPlaylist read
 * content, so they depend on a load having finished first. Every result is observed on the Android
 * main thread and reported through viewState, and a successful add ends with router.exit().
 */
package com.tortador.megacom.streaming.presentation.mvp.chooseplaylistdetails

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle

import com.arellomobile.mvp.InjectViewState
import com.tortador.megacom.streaming.R
import com.tortador.megacom.streaming.domain.chooseplaylistdetails.ChoosePlaylistInteractor
import com.tortador.megacom.streaming.domain.chooseplaylistdetails.ChoosePlaylistMetaDataModel
import com.tortador.megacom.streaming.domain.global.exceptions.DuplicatePlaylistNameException
import com.tortador.megacom.streaming.domain.global.exceptions.TooManyPlaylistsException
import com.tortador.megacom.streaming.presentation.mvp.global.AbsPresenter
import com.tortador.megacom.streaming.presentation.mvp.global.MAX_PLAYLIST_COUNT
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.mappers.PlaylistsDataModelMapper
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.uimodels.PlaylistsDataUIModel
import com.tortador.megacom.streaming.presentation.utils.AppUtils

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

@InjectViewState
@SuppressLint("CheckResult")
class ChoosePlaylistDetailsPresenter : AbsPresenter<ChoosePlaylistDetailsView>() {

    /**
     * Written only in loadCommon's first map step; reading it before a load succeeds throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var content: ChoosePlaylistMetaDataModel

    val choosePlaylistDetailsInteractor = ChoosePlaylistInteractor()

    private var targetIntent: Intent? = null

    init {
        // Runs once per presenter instance, at construction, before any load request is issued.
        choosePlaylistDetailsInteractor.updateSubscriberState()
    }

    /**
     * Keys are tested in the order artist, album, id, ids, so an intent carrying both artist and
     * album loads by artist. An intent with none of these keys starts no load and leaves content
     * unset. A null extras bundle makes the !! throw.
     */
    fun loadContent(intent: Intent) {

        this.targetIntent = intent

        val bundle: Bundle = intent.extras!!

        if (bundle.containsKey("artist")) {

            loadPlaylistDataWithArtist(intent.getLongExtra("artist", -1))

        } else if (bundle.containsKey("album")) {
            loadPlaylistDataWithAlbum(intent.getLongExtra("album", -1))
        } else if (bundle.containsKey("id")) {
            loadPlaylistDataWithSingleTrack(intent.getLongExtra("id", -1))
        } else if (bundle.containsKey("ids")) {
            // If ids holds no long array, getLongArray returns null and the !! throws.
            loadDataWithCompilation(bundle.getLongArray("ids")!!.asList())
        }
    }

    /**
     * Creates a playlist with the given name and adds content.ids to it. A name that trims to
     * empty, such as three spaces, gets a snackbar and no request is sent.
     */
    fun addMelodies(name: String) {

        if (name.trim().length == 0) {

            val string = resourcesManager.getString(R.string.need_enter_name)

            viewState.showSnackbar(string)

        } else {

            viewState.showLoadingSecond()

            choosePlaylistDetailsInteractor
                    .addMelodies(name, content.ids)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Action {
                        override fun run() {
                            viewState.hideLoadingSecond()

                            success()
                        }
                    }, object : Consumer<Throwable> {
                        override fun accept(t: Throwable) {
                            viewState.hideLoadingSecond()

                            // Only these two domain exceptions get their own messages; any other
                            // failure is shown as no connection.
                            if (t is TooManyPlaylistsException) {

                                tooManyPlaylists()

                            } else if (t is DuplicatePlaylistNameException) {

                                titleAlreadyExist()

                            } else {
                                val string = resourcesManager
                                        .getString(R.string.internet_off)

                                viewState.showSnackbar(string)
                            }
                        }
                    })
        }
    }

    /**
     * When content.ids.size is 1, successForOnce is used; any other size, including 0, uses
     * successForMany. The screen is then closed.
     */
    private fun success() {

        if (content.ids.size == 1) {

            viewState.successForOnce()

        } else {

            viewState.successForMany()
        }

        router.exit()
    }

    private fun tooManyPlaylists() {

        val string = resourcesManager
                .getString(R.string.too_many_playlists)

        viewState.showAlert(string)
    }

    private fun titleAlreadyExist() {

        val string = resourcesManager
                .getString(R.string.title_already_exist)

        viewState.showSnackbar(string)
    }

    /**
     * Adds content.ids to the existing playlist at pos. Unlike the name overload, every failure
     * here shows the no-connection snackbar, whatever its type.
     */
    fun addMelodies(pos: Int) {

        viewState.showLoadingSecond()

        // pos indexes content.playlists.
        val playlist = content.playlists[pos].playlist

        choosePlaylistDetailsInteractor.addMelodies(playlist.id, content.ids)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Action {
                    override fun run() {
                        viewState.hideLoadingSecond()

                        if (content.ids.size == 1) {

                            viewState.successForOnce()
                        } else {

                            viewState.successForMany()
                        }

                        router.exit()

                    }
                }, object : Consumer<Throwable> {
                    override fun accept(t: Throwable?) {
                        val string = resourcesManager
                                .getString(R.string.internet_off)

                        viewState.hideLoadingSecond()

                        viewState.showSnackbar(string)
                    }
                })
    }

    private fun loadDataWithCompilation(ids: List<Long>) {

        loadCommon(choosePlaylistDetailsInteractor.getChoosePlaylistDataWithCompilation(ids))
    }

    private fun loadPlaylistDataWithSingleTrack(id: Long) {

        loadCommon(choosePlaylistDetailsInteractor.getChoosePlaylistDataWithSingleTrack(id))
    }

    private fun loadPlaylistDataWithAlbum(id: Long) {

        loadCommon(choosePlaylistDetailsInteractor.getChoosePlaylistDataWithAlbum(id))
    }

    private fun loadPlaylistDataWithArtist(id: Long) {

        loadCommon(choosePlaylistDetailsInteractor.getChoosePlaylistDataWithArtist(id))
    }

    @SuppressLint("CheckResult")
    internal fun loadCommon(source: Single<ChoosePlaylistMetaDataModel>) {

        viewState.showLoading()

        source.observeOn(AndroidSchedulers.mainThread())

                .map {

                    content = it

                    content
                }.map(PlaylistsDataModelMapper())

                .subscribe(object : Consumer<PlaylistsDataUIModel> {
                    override fun accept(t: PlaylistsDataUIModel?) {
                        viewState.hideLoading()

                        viewState.showContent(t!!)
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(t: Throwable) {
                        // On an expired session refresh it and retry the same request once
                        if (AppUtils.sessionExpired(t)) {
                            choosePlaylistDetailsInteractor
                                    .refresh()
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(object : Action {
                                        override fun run() {
                                            // Resubscribes to the same Single, which re-runs its
                                            // upstream and shows the loader again.
                                            loadCommon(source)
                                        }
                                    }, object : Consumer<Throwable> {
                                        override fun accept(t: Throwable) {
                                            viewState.showNoInternet()
                                        }
                                    })
                        } else {
                            viewState.showNoInternet()
                        }
                    }
                })
    }

    /**
     * Opens the new-playlist dialog while content.playlists.size is at most MAX_PLAYLIST_COUNT,
     * e.g. the dialog still opens when the count equals the limit. A larger count shows the
     * too-many alert instead.
     */
    fun addNewPlaylist() {

        if (content.playlists.size <= MAX_PLAYLIST_COUNT) {

            viewState.showNewPlaylistDialog()
        } else {

            tooManyPlaylists()
        }
    }
}
