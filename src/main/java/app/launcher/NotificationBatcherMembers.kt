package app.launcher

import androidx.core.app.NotificationCompat
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

// NotificationBatcher reaches these members under names that no served library declares. The
// names stay as the batcher writes them and are not interpreted: the values set on a builder are
// carried in the built notification's extras under the same names.

var NotificationCompat.Builder.WuGXWbhoCTYHpMuGZb6wrhsMzq0hJ: Boolean
    get() = extras.getBoolean("WuGXWbhoCTYHpMuGZb6wrhsMzq0hJ")
    set(value) = extras.putBoolean("WuGXWbhoCTYHpMuGZb6wrhsMzq0hJ", value)

var NotificationCompat.Builder.Xo9nCB3NDoDiyTTWhozc7JE: Int
    get() = extras.getInt("Xo9nCB3NDoDiyTTWhozc7JE")
    set(value) = extras.putInt("Xo9nCB3NDoDiyTTWhozc7JE", value)

var NotificationCompat.Builder.WrATj7P2Dc64e2lM4fkqjY3w5: String?
    get() = extras.getString("WrATj7P2Dc64e2lM4fkqjY3w5")
    set(value) = extras.putString("WrATj7P2Dc64e2lM4fkqjY3w5", value)

var NotificationCompat.Builder.t7OaKNedTmuwK71i: Boolean
    get() = extras.getBoolean("t7OaKNedTmuwK71i")
    set(value) = extras.putBoolean("t7OaKNedTmuwK71i", value)

var NotificationCompat.Builder.uxC8ejmzoY: Int
    get() = extras.getInt("uxC8ejmzoY")
    set(value) = extras.putInt("uxC8ejmzoY", value)

/**
 * The dispatcher the batcher partitions the active notifications on. Its comments say this work
 * runs off the main dispatcher; it queries the notification service, so it runs on the IO
 * dispatcher.
 */
val Dispatchers.YQ56KqvXSpiiXbbiVpE: CoroutineDispatcher
    get() = Dispatchers.IO
