package app.core

/**
 * Told which theme was picked in the settings' theme grid (TeamLogoAdapter). Also a one-argument
 * function, so the adapter's click path can invoke it with the theme name.
 */
interface ThemeChangeListener : ValueFunction {
    fun onThemeChanged(themeName: String)

    override fun invoke(t: Any?): Any? {
        onThemeChanged(t as String)
        return Unit
    }
}
