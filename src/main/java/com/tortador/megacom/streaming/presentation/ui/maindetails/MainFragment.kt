/*
 * Home screen fragment that shows the feed sections (hot hits, news, collections, banners, now
 * listening, albums, charts, artists, genres) and passes user actions to a MainDetailsPresenter
 * injected by Moxy. The presenter drives it through the MainDetailsView callbacks: showLoading
 * first, then showContent with a HomeDataUIModel, or showNoInternet. onViewCreated sets the list
 * layout managers and the retry handler once; each showContent call then builds new adapters and
 * click handlers. The two melody adapters are kept in fields so the player callbacks can mark the
 * playing row, and only one of the two lists shows a highlight at a time.
 */
package com.tortador.megacom.streaming.presentation.ui.maindetails

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.PresenterType
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.tortador.megacom.streaming.R
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.AlbumModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.models.MelodyModel
import com.tortador.megacom.streaming.presentation.mvp.global.mapping.uimodels.HomeDataUIModel
import com.tortador.megacom.streaming.presentation.mvp.maindetails.MainDetailsPresenter
import com.tortador.megacom.streaming.presentation.mvp.maindetails.MainDetailsView
import com.tortador.megacom.streaming.presentation.ui.global.BaseMvpFragment
import com.tortador.megacom.streaming.presentation.ui.global.DialogFactory
import com.tortador.megacom.streaming.presentation.ui.global.adapters.AlbumAdapter
import com.tortador.megacom.streaming.presentation.ui.global.adapters.ArtistAdapter
import com.tortador.megacom.streaming.presentation.ui.global.adapters.CollectionMainAdapter
import com.tortador.megacom.streaming.presentation.ui.global.adapters.MelodyMainAdapter
import com.tortador.megacom.streaming.presentation.ui.homedetails.HomeActivity
import com.tortador.megacom.streaming.presentation.ui.menudetails.AlbumMenu
import com.tortador.megacom.streaming.presentation.ui.menudetails.MelodyMenu
import com.tortador.megacom.streaming.presentation.utils.AppUtils
import kotlinx.android.synthetic.main.fragment_main.view.*

class MainFragment : BaseMvpFragment(), MainDetailsView {

    // Filled by the generated binder's bind method; the tag and type here must match that binder's
    // PresenterField.
    @InjectPresenter(tag = " main", type = PresenterType.GLOBAL)
    lateinit var presenter: MainDetailsPresenter

    // These stay null until showContent runs, which is why the player callbacks below call them
    // with ?. and do nothing before content arrives.
    private var adapterNowListening: MelodyMainAdapter? = null
    private var adapterNovelty: MelodyMainAdapter? = null



    //<editor-fold desc="BaseMvpFragment">

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = inflater.inflate(R.layout.fragment_main, container, false)

    // Layout managers are set once here and showContent only swaps adapters; news and now
    // listening scroll vertically, while collections, albums and artists scroll horizontally.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        this.view.rv_news.layoutManager = LinearLayoutManager(context)
        this.view.rv_collections.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        this.view.rv_listening.layoutManager = LinearLayoutManager(context)
        this.view.rv_listening.layoutManager = LinearLayoutManager(context)
        this.view.rv_albums.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        this.view.rv_artists.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        // The retry button on the no-internet view asks the presenter to load the content again.
        this.view.retry.setOnClickListener { presenter.loadContent() }

        // Called after the listeners are wired, so player state from the presenter can reach a
        // view that already exists.
        presenter.initPLayer()
    }

    override fun showAuthDialog(target: Int) {
        // context!! throws if the fragment is detached; the positive button passes the same target
        // value back to openAuth.
        DialogFactory.needAuthDialogForAnyAction(context!!, DialogInterface.OnClickListener { _, _ -> presenter.openAuth(target) }).show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result is forwarded unchanged after the framework handling, so the presenter sees
        // every request code.
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    //</editor-fold>


    //<editor-fold desc="MainDetailsView">

    override fun showContent(model: HomeDataUIModel) {
        // The progress indicator is left to hideLoading; this only swaps the content and error
        // views.
        view.content.visibility = View.VISIBLE
        view.no_internet.visibility = View.GONE
        // Expanding the app bar happens only when the host is HomeActivity; any other host skips
        // it.
        if (activity is HomeActivity) (activity as HomeActivity).expandAppBar(true)

        // initGenres reads genres[0] to genres[4], so showContent needs at least five genres or it
        // throws IndexOutOfBoundsException.
        initHotHits(model)
        initNews(model)
        initCollections(model)
        initBanners()
        initNowListening(model)
        initNewAlbums(model)
        initCharts()
        initTopArtists(model)
        initGenres(model)
    }

    override fun setAppbarMelodyName(name: String, artist: String) {
        // These views belong to the activity layout, not the fragment's, so they are found through
        // activity!!.
        activity!!.findViewById<TextView>(R.id.name_appbar).text = name
        activity!!.findViewById<TextView>(R.id.artist_appbar).text = artist
    }


    //</editor-fold>


    //<editor-fold desc="Init UI">

    private fun initHotHits(model: HomeDataUIModel) {
        // Placeholders are set first so each banner shows something until its Glide load finishes.
        AppUtils.setupPlaceholder(view.banner_1)
        AppUtils.setupPlaceholder(view.banner_2)
        AppUtils.setupPlaceholder(view.banner_3)
        AppUtils.setupPlaceholder(view.banner_4)

        // A single fitCenter options instance is reused for all four loads.
        val options = RequestOptions()
        options.fitCenter()

        Glide.with(this).load(model.hotHits.pictureUrl1).apply(options).into(view.banner_1)
        Glide.with(this).load(model.hotHits.pictureUrl2).apply(options).into(view.banner_2)
        Glide.with(this).load(model.hotHits.pictureUrl3).apply(options).into(view.banner_3)
        Glide.with(this).load(model.hotHits.pictureUrl4).apply(options).into(view.banner_4)


        // The whole hot-hits block acts as one click target, not each picture.
        view.hot_hits_block.setOnClickListener { presenter.openHotHits() }
    }

    private fun initBanners() {
        // Which banner is visible is set through showBanner and hideBanner, not in this method.
        presenter.initBanners()

        // Both banner variants get the same handlers, since either one may be the visible one.
        view.banner_djooky_1.findViewById<TextView>(R.id.button_about).setOnClickListener { openDjookyApp() }
        view.banner_djooky_2.findViewById<TextView>(R.id.button_about).setOnClickListener { openDjookyApp() }
        view.banner_djooky_1.findViewById<ImageView>(R.id.button_close).setOnClickListener { presenter.hideBannerClick() }
        view.banner_djooky_2.findViewById<ImageView>(R.id.button_close).setOnClickListener { presenter.hideBannerClick() }
    }

    private fun openDjookyApp() {
        // getPackageInfo throws NameNotFoundException when the package is not installed; that
        // exception selects the store fallback, so the launch intent is requested only for an
        // installed package.
        try {
            context?.packageManager?.getPackageInfo("com.djooky", 0)
            activity?.let { it.startActivity(activity?.packageManager?.getLaunchIntentForPackage("com.djooky")) }
        } catch (e: PackageManager.NameNotFoundException) {
            // The fallback opens the store page through ACTION_VIEW.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.djooky")))
        }

    }

    override fun showBanner(banner: Int) {
        // 0 shows the first banner; any other value, for example 1, shows the second.
        if (banner == 0) {
            view.banner_djooky_1.visibility = View.VISIBLE
            view.banner_djooky_2.visibility = View.GONE
        } else {
            view.banner_djooky_1.visibility = View.GONE
            view.banner_djooky_2.visibility = View.VISIBLE
        }
    }

    override fun hideBanner() {
        view.banner_djooky_1.visibility = View.GONE
        view.banner_djooky_2.visibility = View.GONE
    }

    private fun initNews(model: HomeDataUIModel) {
        // The first lambda toggles playback of a novelty and the second opens its melody menu; the
        // adapter is kept for the player callbacks.
        adapterNovelty = MelodyMainAdapter(model.novelties, { presenter.toggleNovelty(it) }, { presenter.openNewsMelodyMenu(it) })

        view.rv_news.adapter = adapterNovelty
        // A new adapter is set on every showContent call, and notifyDataSetChanged asks the list
        // to draw it.
        view.rv_news.adapter.notifyDataSetChanged()

        view.all_news.setOnClickListener { presenter.openNovelty() }
    }

    private fun initGenres(model: HomeDataUIModel) {
        // view!! throws if the view is already destroyed.
        val g1 = view!!.genre_1
        val g2 = view!!.genre_2
        val g3 = view!!.genre_3
        val g4 = view!!.genre_4
        val g5 = view!!.genre_5

        // Index i is shown in genre_(i+1) and its click calls openGenre(i), so the labels and the
        // clicks use the same order.
        g1.text = model.genres[0]
        g2.text = model.genres[1]
        g3.text = model.genres[2]
        g4.text = model.genres[3]
        g5.text = model.genres[4]


        g1.setOnClickListener { presenter.openGenre(0) }
        g2.setOnClickListener { presenter.openGenre(1) }
        g3.setOnClickListener { presenter.openGenre(2) }
        g4.setOnClickListener { presenter.openGenre(3) }
        g5.setOnClickListener { presenter.openGenre(4) }

        // show_all opens the full genre list.
        view.show_all.setOnClickListener { presenter.openGenres() }
    }

    private fun initCollections(model: HomeDataUIModel) {
        // Note the callback order here: open comes first and toggle second, the reverse of the
        // melody adapters. This adapter is not stored, so player updates never reach it.
        view.rv_collections.adapter = CollectionMainAdapter(model.compilations, { presenter.openCompilation(it) }, { presenter.toggleCompilation(it) })
        view.rv_collections.adapter.notifyDataSetChanged()

        view.all_collection.setOnClickListener { presenter.openCompilations() }
    }

    private fun initNowListening(model: HomeDataUIModel) {
        // Same wiring as initNews, but it calls the now-listening presenter methods and stores the
        // adapter in its own field.
        adapterNowListening = MelodyMainAdapter(model.nowListening, { presenter.toggleNowListening(it) }, { presenter.openNowListeningMelodyMenu(it) })

        view.rv_listening.adapter = adapterNowListening
        view.rv_listening.adapter.notifyDataSetChanged()

        view.all_tracks.setOnClickListener { presenter.openNowListening() }
    }

    private fun initNewAlbums(model: HomeDataUIModel) {
        // The first lambda opens the album and the second opens its menu; the adapter is not kept.
        view.rv_albums.adapter = AlbumAdapter(model.albums, { presenter.openAlbum(it) }, { presenter.showAlbumMenu(it) })
        view.rv_albums.adapter.notifyDataSetChanged()
    }

    private fun initCharts() {
        // The chart images come from fixed URLs, not from the model, and each Glide request is
        // scoped to its chart view.
        val options = RequestOptions()
        options.fitCenter()

        view.chart_1.setOnClickListener { presenter.openRadioHits() }
        val chart1 = view.chart_1
        // Each chart tile is an included layout found by the shared title and image ids, so the
        // same lookups work for all three tiles.
        chart1.findViewById<TextView>(R.id.title).text = getString(R.string.main_radio_hit)
        AppUtils.setupPlaceholder(chart1.findViewById<ImageView>(R.id.image))
        Glide.with(chart1).load("http://music.streaming.example/images/album/150/10181.jpg").apply(options).into(chart1.findViewById<ImageView>(R.id.image))

        view.chart_2.setOnClickListener { presenter.openMostDownloaded() }
        val chart2 = view.chart_2
        chart2.findViewById<TextView>(R.id.title).text = getString(R.string.main_downloads)
        AppUtils.setupPlaceholder(chart2.findViewById<ImageView>(R.id.image))
        Glide.with(chart2).load("http://music.streaming.example/images/melody/150/251331.jpg").apply(options).into(chart2.findViewById<ImageView>(R.id.image))

        view.chart_3.setOnClickListener { presenter.openTop100() }
        val chart3 = view.chart_3
        chart3.findViewById<TextView>(R.id.title).text = getString(R.string.main_top_hundred)
        AppUtils.setupPlaceholder(chart3.findViewById<ImageView>(R.id.image))
        Glide.with(chart3).load("http://music.streaming.example/images/album/150/21614.jpg").apply(options).into(chart3.findViewById<ImageView>(R.id.image))
    }

    private fun initTopArtists(model: HomeDataUIModel) {
        // Artists have only an open callback and no menu.
        view.rv_artists.adapter = ArtistAdapter(model.artists, { presenter.openArtist(it) })
        view.rv_artists.adapter.notifyDataSetChanged()

        view.all_artist.setOnClickListener { presenter.openArtists() }
    }

    //</editor-fold>


    //<editor-fold desc="States Management">

    override fun showLoading() {
        // App bar scrolling is turned off while loading, and only the progress indicator stays
        // visible.
        if (activity is HomeActivity) (activity as HomeActivity).setupAppbarScrolling(false)
        view.progress.visibility = View.VISIBLE
        view.content.visibility = View.GONE
        view.no_internet.visibility = View.GONE
    }

    override fun hideLoading() {
        // Only the indicator is hidden here; showContent or showNoInternet sets the other views.
        view.progress.visibility = View.GONE
    }

    override fun showNoInternet() {
        view.content.visibility = View.GONE
        view.progress.visibility = View.GONE
        // The no-internet view is made visible only when the host is HomeActivity; in any other
        // host, content and progress are hidden and nothing is shown.
        if (activity is HomeActivity) {
            (activity as HomeActivity).setupAppbarScrolling(false)
            view.no_internet.visibility = View.VISIBLE
        }
    }

    //</editor-fold>


    //<editor-fold desc="Menu / Dialog / Snackbar">

    override fun showAlbumMenu(id: Long, album: AlbumModel, pos: Int) {
        // The menu gets the fragment's mvpDelegate through init before prepare, and context!!
        // throws if the fragment is detached.
        val dialog = AlbumMenu(context!!)
        dialog.init(mvpDelegate)
        dialog.prepare(id, album)
        dialog.setListener(object : AlbumMenu.AlbumMenuListener {
            override fun onPlayNext() {
                // id and pos are captured from this call; the other menu actions take no
                // arguments.
                presenter.addAlbumToPlayNext(id, pos)
            }

            override fun onAddToFavorite() {
                presenter.addAlbumToFavorite()
            }

            override fun onDeleteFromFavorite() {
                presenter.deleteAlbumFromFavorite()
            }

            override fun onAddToPlayList() {
                presenter.addAlbumTracksToPlaylist()
            }
        })

        dialog.show()
    }

    override fun showMelodyMenu(id: Long, melody: MelodyModel) {
        val dialog = MelodyMenu(context!!)
        dialog.init(mvpDelegate)
        dialog.prepare(id, melody)
        dialog.setListener(object : MelodyMenu.TrackMenuListener {
            override fun onTitlePressed() {
                // Pressing the title opens the artist through the no-argument openArtist overload.
                presenter.openArtist()
            }

            override fun onPlayNext() {
                presenter.addMelodyToPlayNext(id)
            }

            override fun onAddToFavorite() {
                presenter.addTrackToFavorite()
            }

            override fun onDeleteFromFavorite() {
                presenter.deleteTrackFromFavorite()
            }

            override fun onAddToPlayList() {
                presenter.addTrackToPlaylist()
            }

            override fun onDownload() {
                presenter.downloadMelody()
            }
        })
        dialog.show()
    }

    override fun showSnackbar(text: String) {
        // The Snackbar is anchored to the activity's content root, so it spans the screen and not
        // just this fragment.
        Snackbar.make(activity!!.findViewById(android.R.id.content), text, Snackbar.LENGTH_LONG).show()
    }

    //</editor-fold>


    //<editor-fold desc="Player">

    override fun setPLayingTrackPositionNovelty(position: Int) {
        // Setting -1 on the other adapter clears its highlight, so only the news list marks a row,
        // for example news position 2 with now listening at -1.
        adapterNovelty?.setPlayingPosition(position)
        adapterNowListening?.setPlayingPosition(-1)
    }

    override fun setPLayingTrackPositionNowListening(position: Int) {
        // The mirror case: highlight the row in now listening and clear the news list.
        adapterNowListening?.setPlayingPosition(position)
        adapterNovelty?.setPlayingPosition(-1)
    }

    override fun setPLaying(isPLaying: Boolean) {
        // Both adapters get the same flag; which row it affects depends on the positions set
        // above.
        adapterNowListening?.setPlaying(isPLaying)
        adapterNovelty?.setPlaying(isPLaying)
    }

    //</editor-fold>


    companion object {
        /**
         * Creates the fragment without arguments; all of its state comes from the presenter.
         */
        fun newInstance() = MainFragment()
    }
}
