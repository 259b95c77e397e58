/*
 * Stateless helpers for the streaming screens: they format dates, phone numbers, playback times
 * and plural strings, build request and media URLs, map an app bar collapse factor to alpha values
 * and toolbar icons, and trim a TextView after its first layout. They also classify Retrofit HTTP
 * errors and handle small view tasks such as placeholders and hiding the keyboard. The object
 * holds no fields, so its functions can be called in any order.
 */
package com.tortador.megacom.streaming.presentation.utils

import android.app.Activity
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.support.annotation.DrawableRes
import android.support.v4.graphics.ColorUtils
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import com.tortador.megacom.streaming.R
import com.tortador.megacom.streaming.domain.global.models.Melody
import com.tortador.megacom.streaming.presentation.ui.global.RandomColorManager
import com.tortador.megacom.streaming.presentation.ui.global.commons.AppBarStateChangeListener

import java.text.SimpleDateFormat
import java.util.Date

import retrofit2.HttpException

object AppUtils {

    fun getCurrentDate(): String =
            SimpleDateFormat("dd/MM/yyyy").format(Date())

    /**
     * Expects at least 12 characters, or substring throws; for example "123456789012" becomes
     * "+123 456-789-012", and anything past index 12 is dropped.
     */
    fun formatMsisdn(msisdn: String): String {
        val ccode = msisdn.substring(0, 3)
        val numCode = msisdn.substring(3, 6)
        val part1 = msisdn.substring(6, 9)
        val part2 = msisdn.substring(9, 12)
        return "+$ccode $numCode-$part1-$part2"
    }

    fun appendBaseUrl(url: String) = "http://api.streaming.example/api//" + url

    fun appendMusicUrl(url: String) = "http://media.streaming.example/play/" + url

    /**
     * The count is passed twice: once to pick the plural form and once as the format argument.
     */
    fun getQuantityString(context: Context, id: Int, count: Int) =
            context.resources.getQuantityString(id, count, count)

    /**
     * Fades linearly as the factor grows; for example, 0.25 gives 0.5, and the result reaches 0 at
     * factor 0.5.
     */
    fun hideBeforeCollapseHalf(factor: Float): Float {
        if (factor >= AppBarStateChangeListener.APP_BAR_STATE_ZERO && factor < AppBarStateChangeListener.APP_BAR_STATE_HALF)
            return 1f - 2 * factor
        return 0f
    }

    /**
     * The factor is capped at 255 and then truncated, so 127.9 gives alpha 127.
     */
    fun adjustAlpha(color: Int, factor: Float): Int =
            ColorUtils.setAlphaComponent(color, Math.min(factor, 255.0f).toInt())

    @DrawableRes
    fun getToolbarNavigationIcon(factor: Float): Int {
        // Only an exact match with the zero state yields the plain menu icon.
        if (factor == AppBarStateChangeListener.APP_BAR_STATE_ZERO) return R.drawable.btn_appbar_menu
        return if (factor > AppBarStateChangeListener.APP_BAR_STATE_THREE_QUARTER) R.drawable.btn_appbar_menu_yellow
        else R.drawable.btn_appbar_menu_hide
    }

    fun getAlphaForTitleColor(factor: Float): Float {
        // Maps 0.75 to 0 and 1.0 to 255, so the title's alpha ramps up over the last quarter of
        // the collapse.
        return if (factor > AppBarStateChangeListener.APP_BAR_STATE_THREE_QUARTER) (1020 * factor - 765)
        else 0f
    }

    fun setupPlaceholder(image: View) {
        // The background must be a LayerDrawable whose R.id.color layer is a GradientDrawable, or
        // the casts throw.
        val drawable = (image.background as LayerDrawable).findDrawableByLayerId(R.id.color) as GradientDrawable
        drawable.setColor(RandomColorManager.getRandomColor(image.context))
    }

    fun makeTextViewResizable(tv: TextView, expandText: String) {
        try {
            // The text is stored only on the first call, so the tag keeps the untrimmed text
            // across repeated calls.
            if (tv.tag == null) {
                tv.tag = tv.text
            }

            val vto: ViewTreeObserver = tv.viewTreeObserver
            vto.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    val obs: ViewTreeObserver = tv.viewTreeObserver
                    // The listener removes itself so the trim runs once, after the first layout
                    // gives line positions.
                    obs.removeOnPreDrawListener(this)
                    val lineEndIndex = tv.layout.getLineEnd(0)
                    // Searches backward from the end of the first line. If that line ends at 40
                    // and the last comma is at 25, the text becomes its first 25 characters plus
                    // the expand text.
                    val commaIndex = tv.text.toString().lastIndexOf(",", lineEndIndex)
                    val indexToTrim = Math.min(lineEndIndex, commaIndex)
                    val text = if (indexToTrim == -1) {
                        tv.text.subSequence(0, lineEndIndex).toString() //No comma - cut to the first line
                    } else {
                        tv.text.subSequence(0, indexToTrim).toString() + " $expandText" //Cut at the last comma and append the expand text
                    }
                    tv.text = text

                    return true
                }
            })
        } catch (e: Exception) {
        }
    }

    fun sessionExpired(throwable: Throwable?) =
            throwable is HttpException && throwable.code() == 401

    fun userLogoutFromServer(throwable: Throwable?) =
            throwable is HttpException && throwable.code() == 403

    /**
     * Returns a Float with 0.5 added so that later truncation rounds; 10 dp at density 2.0 gives
     * 20.5.
     */
    fun dpToPxls(context: Context, sizeInDp: Int) =
            sizeInDp * context.resources.displayMetrics.density + 0.5f

    fun formatProgressTime(context: Context, time: Long): String {
        // The time is in milliseconds: 125000 gives 2 minutes and 5 seconds.
        val sec = time / 1000 % 60
        val min = time / 1000 / 60

        return context.resources.getString(R.string.player_time, min, sec)
    }

    /**
     * Keeps the input order and one id per melody, including duplicates.
     */
    fun getMelodiesIds(melodies: List<Melody>): List<Long> {
        val size = melodies.size
        val ids = mutableListOf<Long>()
        for (i in 0 until size) {
            ids.add(melodies[i].melodyMarketplaceId)
        }

        return ids
    }

    fun hideKeyboard(activity: Activity) {
        val imm: InputMethodManager = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        var view: View? = activity.currentFocus
        // A throwaway View stands in when nothing has focus, so a view is always passed.
        if (view == null) view = View(activity)
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
