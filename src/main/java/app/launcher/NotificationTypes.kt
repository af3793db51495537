/*
 * Type aliases only: three names for NotificationSnapshot, one for NotificationSummary and one for
 * SpacerTileHolder, so either name can be used interchangeably.
 */
package app.launcher

/**
 * The channel and ranking data of a posted notification go by several names in the notification
 * code; all of them are [NotificationSnapshot].
 */
typealias RankedNotification = NotificationSnapshot

typealias NotificationRanking = NotificationSnapshot

typealias ChannelInfo = NotificationSnapshot

/** The model a notification row in a pop-up is bound from. */
typealias ViewHolderModel = NotificationSummary

/** The holder of a held notification's tile. */
typealias NotificationHolder = SpacerTileHolder
