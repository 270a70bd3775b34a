package com.renmerix.mooda.tv.activities

import app.core.Channel2

internal class RemoveAdultChannelsFilter(private val receiver: MainActivity) : (Channel2) -> Boolean {

   override fun invoke(p0: Channel2): Boolean {
      // Matches channels of a category the parental filter hides.
      return MainActivity.isParentalLockedCategory(p0.categoryId)
   }
}
