package app.ui3

import com.quavilia.flutter.app.R

/** The main screen's tabs, in tab-bar order: the icon, the label and the flat bar's short label. */
enum class TabSelection(val icon: Int, val label: String, val shortLabel: String) {
    Home(R.drawable.ic_tab_home, "Home", "Home"),
    Locations(R.drawable.ic_tab_locations, "Locations", "Locations"),
    Account(R.drawable.ic_tab_account, "Account", "Account"),
    Settings(R.drawable.ic_tab_settings, "Settings", "Settings"),
}
