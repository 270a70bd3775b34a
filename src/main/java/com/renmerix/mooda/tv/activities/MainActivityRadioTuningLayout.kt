package com.renmerix.mooda.tv.activities

import android.view.View
import android.view.ViewGroup
import app.core.ViewIds

// The radio presentation's parts inside the main screen's empty view (MainStartupTask kind 1): the
// station logo at the top, the presentation under it and the equalizer's bars at the bottom.
class MainActivityRadioTuningLayout1(private val activity: MainActivity) : () -> View {
    override fun invoke(): View = activity.emptyView!!.findViewById(ViewIds.radio_station_logo)
}

class MainActivityRadioTuningLayout2(private val activity: MainActivity) : () -> View {
    override fun invoke(): View = activity.emptyView!!.findViewById(ViewIds.radio_presentation)
}

class MainActivityRadioTuningLayout3(private val activity: MainActivity) : () -> ViewGroup {
    override fun invoke(): ViewGroup = activity.emptyView!!.findViewById(ViewIds.radio_equalizer)
}
