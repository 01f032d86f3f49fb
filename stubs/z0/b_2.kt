// Stands in for the minified Executor that runs each task where it is called.
package z0

import java.util.concurrent.Executor

class b_2 : Executor {
    override fun execute(command: Runnable) = command.run()
}
