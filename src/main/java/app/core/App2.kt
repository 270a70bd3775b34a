package app.core

/** Which of the split's two Firebase apps a call goes to. */
enum class App2 {
    PRIMARY,
    SECONDARY
}
