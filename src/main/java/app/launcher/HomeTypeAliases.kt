package app.launcher

/** The analytics under the name the home feed uses: the same class as [AnalyticsManager]. */
typealias Analytics = AnalyticsManager

/** An installed app under the name the button icon uses (its categoryFlags holds the category bits): [AppItem]. */
typealias SystemItem = AppItem
