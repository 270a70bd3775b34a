/*
 * Runs checkMembershipLimit with the owner's API context, throwing a timeout cancellation after 10
 * seconds.
 */
package app.core

import kotlinx.coroutines.withTimeout

        internal class TimeoutLoader(private val owner: PairedPlaybackController) {
            suspend fun load(): Any? {
                return withTimeout(10000L) {
                    checkMembershipLimit(owner.api.context)
                }
            }
        }
