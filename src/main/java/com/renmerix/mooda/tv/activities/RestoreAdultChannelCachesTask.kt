/*
 * Refills channel caches once parental control is off. Both refs are read when restoreCaches runs,
 * not when the task is built. The combined list goes under "all" only if includeAll is set, and
 * each non-empty category list goes under its own id. The current category is reselected when the
 * parental filter hides it.
 */
package com.renmerix.mooda.tv.activities

import app.core.Channel2
import kotlin.jvm.internal.Ref

internal class RestoreAdultChannelCachesTask(
   private val activity: MainActivity,
   private val categories: Ref.ObjectRef<List<Channel2>>,
   private val includeAll: Ref.BooleanRef,
   private val adultCaches: Map<String, List<Channel2>>,
   private val categoryIds: List<String>
) {

   fun restoreCaches() {
      // While parental control is on, or the combined list is empty, nothing is cached at all,
      // including the per-category lists.
      if (!activity.parentalControlActive && !categories.element.isEmpty()) {
         if (includeAll.element) {
            activity.cacheChannels("all", categories.element)
         }

         for ((catId, channels) in adultCaches) {
            // Empty category lists are skipped, so they never overwrite an existing cache entry.
            if (!channels.isEmpty()) {
               activity.cacheChannels(catId, channels)
            }
         }

         val selectedCategory = activity.categories.getOrNull(activity.selectedCategoryIndex)
         // Reselects the current category only when it is one the parental filter hides.
         if (selectedCategory != null && MainActivity.isParentalLockedCategory(selectedCategory.id)) {
            activity.selectCategory(activity.selectedCategoryIndex, false)
         }

         MainActivity.debugLog("[UNLOCK] Adult channel caches restored for " + categoryIds.size + " categories")
      }
   }
}
