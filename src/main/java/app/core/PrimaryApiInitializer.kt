package app.core

/** Hands RetrofitProvider's lazy primary service the one built on the default base URL. */
object PrimaryApiInitializer : () -> Any? {
    override fun invoke(): Any? = RetrofitProvider.api
}
