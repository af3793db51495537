package app.launcher

import dralalio.launcher.savesystem.Database
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject

/**
 * Utility class to query a data source and map it to the model
 */
abstract class KoinDatabaseComponent<Output>(
    start: Boolean = true
) :KoinComponent {
    /** For Java subclasses: bit 1 of defaults means start takes its default, true. */
    constructor(start: Boolean, defaults: Int) : this(if (defaults and 1 != 0) true else start)

    val resource: AppDao = get()

    val database: Database by inject()

    val coroutineScope: CoroutineScope = get()

    /** The database the task reads. */
    fun source(): Database = database

    init{
        if(start){
            coroutineScope.launch {
                collectOutput()
            }
        }
    }

    abstract fun produce(data: AppDao.Collector): Output

    suspend fun collectOutput() {
        val output: Output =  resource.fetch (::produce)
        onOutput(
            output = output
        )
    }

    open fun onOutput(output: Output) {
    }
}
