package com.renmerix.mooda.tv.activities

import java.util.concurrent.Executor

// Runs each command right away on the calling thread.
internal object DirectExecutor : Executor {
    override fun execute(command: Runnable) = command.run()
}
