/*
 * Looks up the activity's menu panel card by its fixed view id on every call, so it returns null
 * while that view is absent.
 */
package com.renmerix.mooda.tv.activities

import androidx.cardview.widget.CardView
import app.core.ViewIds

internal class MenuPanelCardProvider(private val activity : MainActivity) : Function0<CardView?>
{
    override fun invoke(): CardView?
    {
        return activity.findViewById(ViewIds.menu_panel_card)
    }
}
