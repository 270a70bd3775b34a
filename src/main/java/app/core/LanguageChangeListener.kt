package app.core

/**
 * Told which language was picked in the settings' language list; LanguageAdapter's row click
 * invokes it with the language's display name.
 */
interface LanguageChangeListener : ValueFunction {
    fun onLanguageChanged(language: String)

    override fun invoke(t: Any?): Any? {
        onLanguageChanged(t as String)
        return Unit
    }
}
