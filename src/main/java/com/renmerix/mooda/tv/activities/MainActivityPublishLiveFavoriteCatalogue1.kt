/*
 * Runs the given publish callback at once, on the calling thread.
 */
package com.renmerix.mooda.tv.activities

internal fun MainActivity.publishLiveFavoriteCatalogue(publish: () -> Unit) {
    publish()
}
