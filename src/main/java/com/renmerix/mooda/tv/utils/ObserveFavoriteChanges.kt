package com.renmerix.mooda.tv.utils

import androidx.lifecycle.LifecycleOwner

/**
 * An observer that subscribes onChanged to a favourites store while its owner is started:
 * subscribe(onChanged) returns the handle that stop closes.
 */
fun observeFavoriteChanges(subscribe: (() -> Unit) -> Any?, onChanged: () -> Unit): ObserveFavoriteChangesObserver =
    ObserveFavoriteChangesObserver(subscribe, onChanged)

/** Adds that observer to this owner's lifecycle. */
fun LifecycleOwner.observeFavoriteChanges(subscribe: (() -> Unit) -> Any?, onChanged: () -> Unit) {
    lifecycle.addObserver(ObserveFavoriteChangesObserver(subscribe, onChanged))
}
