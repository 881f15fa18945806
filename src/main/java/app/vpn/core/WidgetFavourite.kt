package app.vpn.core

/** One favourite as the favourites widget and the launcher shortcuts show it. */
data class WidgetFavourite(val hostname: String, val countryCode: String, val serviceName: String)
