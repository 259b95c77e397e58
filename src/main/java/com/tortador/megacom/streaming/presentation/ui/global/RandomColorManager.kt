/*
 * Hands out the five palette colors in a fixed rotation, resolving each resource id to a color int
 * through the given context.
 */
package com.tortador.megacom.streaming.presentation.ui.global

import android.content.Context
import android.support.v4.content.ContextCompat

import com.tortador.megacom.streaming.R

object RandomColorManager{
    private val colors: ArrayList<Int> = arrayListOf(R.color.blue, R.color.purple, R.color.punk, R.color.yellow, R.color.red)

    /**
     * Shared counter. The first call makes it 1 and returns purple; the fifth call gives 5 % 5 = 0
     * and returns blue. After overflow, the negative remainders fall to the else branch, which
     * also returns blue.
     */
    var count: Int = 0

    // Colors are handed out in rotation, advancing the counter on each call
    fun getRandomColor(context: Context) = when (++count % 5) {
            0 -> ContextCompat.getColor(context, colors[0])
            1 -> ContextCompat.getColor(context, colors[1])
            2 -> ContextCompat.getColor(context, colors[2])
            3 -> ContextCompat.getColor(context, colors[3])
            4 -> ContextCompat.getColor(context, colors[4])
            else -> ContextCompat.getColor(context, colors[0])
        }
}
