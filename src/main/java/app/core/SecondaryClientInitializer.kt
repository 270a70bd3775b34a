package app.core

/** Builds the client of the alternate services on first use, with the shared client's settings. */
object SecondaryClientInitializer : () -> Any? {
    override fun invoke(): Any? = RetrofitProvider.httpClient.newBuilder().build()
}
