// Stands in for the Executor that runs each task where it is called.
package app.layout

import java.util.concurrent.Executor

class DirectExecutor : Executor {
    override fun execute(command: Runnable) = command.run()
}
