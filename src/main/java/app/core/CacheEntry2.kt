package app.core

/**
 * A cached guide of EpgRepository (written by EpgRefresher): the data (null after failed fetches
 * with nothing older), when it is due again and when it was fetched (for eviction), in
 * milliseconds of the repository's clock.
 */
class CacheEntry2(val data: EpgData?, val expiry: Long, val fetchedAt: Long)
