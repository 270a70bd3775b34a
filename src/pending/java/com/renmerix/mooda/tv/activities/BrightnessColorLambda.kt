/*
 * On each call, returns the color int that ContextCompat resolves for ThemeManager's current theme
 * color resource.
 */
package com.renmerix.mooda.tv.activities

import androidx.core.content.ContextCompat

import app.core.ThemeManager

internal class BrightnessColorLambda(private val activity: MainActivity) : () -> Int {
    override fun invoke(): Int = ContextCompat.getColor(activity, ThemeManager.getThemeColor(activity))
}
