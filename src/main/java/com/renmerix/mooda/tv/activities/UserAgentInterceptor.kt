package com.renmerix.mooda.tv.activities

import com.renmerix.mooda.tv.utils.NativeUtils
import app.core.AppHelper
import app.core.StringUtils3
import okhttp3.Interceptor
import okhttp3.Response

/**
 * An [Interceptor] that sets the "User-Agent" header from [AppHelper.userAgent],
 * falling back to the native user agent when that value is blank, and asks for JSON.
 */
class UserAgentInterceptor : Interceptor {
    /**
     * User-Agent uses header(), which replaces any existing value; a blank app value falls back to
     * the native user agent.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val requestBuilder = originalRequest.newBuilder()

        var userAgent = AppHelper.userAgent
        if (StringUtils3.isBlank(userAgent)) {
            userAgent = NativeUtils.getUserAgent()
        }

        // Add the headers
        requestBuilder.header("User-Agent", userAgent)
        // addHeader appends rather than replaces, so a request already carrying Accept sends both
        // values.
        requestBuilder.addHeader("Accept", "application/json; charset=utf-8")

        val newRequest = requestBuilder.build()
        return chain.proceed(newRequest)
    }
}
