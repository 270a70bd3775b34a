package app.core

/** One command of SVG path data (ThemeHelper.parsePathNodes): its letter and its numbers. */
class PathNode {
    @JvmField
    var type: Char = ' '

    @JvmField
    var params: FloatArray = FloatArray(0)
}
