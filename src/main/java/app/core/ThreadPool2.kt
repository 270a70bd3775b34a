package app.core

import java.util.concurrent.Executor

/** Runs each task at once on the thread that hands it in (the completion of a tracked task). */
class ThreadPool2(private val kind: Int) : Executor {
    override fun execute(command: Runnable) {
        command.run()
    }
}
