/*
 * Looks up a view in the activity from a number by first resolving a resource identifier within
 * the activity's package.
 */
package com.renmerix.mooda.tv.activities

import android.view.View
import app.core.CommonUtils

internal class MenuIdentifierResolver(private val activity : MainActivity) : Function1<Int, View?>
{
    /**
     * The number is turned into a resource name by CommonUtils, resolved with getIdentifier, and
     * that identifier is then passed to findViewById.
     */
    override fun invoke(id: Int): View? = activity.findViewById(
        activity.resources.getIdentifier(CommonUtils.concatIntString(id, ""), "", activity.packageName))
}
