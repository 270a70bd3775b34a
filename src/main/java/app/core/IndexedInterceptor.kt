package app.core

import okhttp3.Interceptor
import okhttp3.Response

/**
 * One of the shared client's two leading interceptors; index is its place in the chain. It hands
 * the request on as it is.
 */
class IndexedInterceptor(val index: Int) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(chain.request())
}
