package app.core

/** The field checks of an enrollment record: a failed one makes the record invalid. */
object EnrollmentChecks {
    @JvmStatic
    @Throws(MissingFieldException::class)
    fun ensure(condition: Boolean) {
        if (!condition) throw MissingFieldException()
    }
}
