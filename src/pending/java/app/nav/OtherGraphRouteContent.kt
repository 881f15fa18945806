/*
 * Holds composable route contents bound to one NavHostController, plus a builder for the lazy
 * server list. Each content renders its screen with a NavigateAction made from that controller and
 * a number of its own, and passes null as the second argument. The server list sorts by country,
 * then favourites first (false sorts before true for the "not in favourites" key), then name. So a
 * favourite in one country comes before a non-favourite in the same country, whatever their names.
 * Each row is keyed by id, which lets the list keep a row's state when the order changes.
 */
package app.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.info.AboutScreen
import app.screens.ContactScreen
import app.screens.FaqScreen
import app.screens.PrivacyScreen
import app.screens.TermsScreen
import app.shell.AccountScreen
import app.shell.LegalScreen
import app.shell.SupportScreen
import home.HomeViewModel as MainViewModel

/** Route contents and a server list of another version's graph (its screens are not in this app). */
internal class OtherGraphRouteContent(
    private val navController: NavHostController,
) {
    /**
     * Each route remembers its action keyed on the controller, so recomposition reuses one
     * instance until the controller changes.
     */
    val accountContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        AccountScreen(remember(navController) { NavigateAction(navController, 5) }, null)
    }

    /**
     * Each route passes a different number. Giving two routes the same number would give them the
     * same action.
     */
    val privacyContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        PrivacyScreen(remember(navController) { NavigateAction(navController, 6) }, null)
    }

    val termsContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        TermsScreen(remember(navController) { NavigateAction(navController, 7) }, null)
    }

    /**
     * The action is remembered per composition of this route, so leaving the route and coming back
     * builds a new one.
     */
    val faqContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        FaqScreen(remember(navController) { NavigateAction(navController, 8) }, null)
    }

    val aboutContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        AboutScreen(remember(navController) { NavigateAction(navController, 9) }, null)
    }

    val contactContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        ContactScreen(remember(navController) { NavigateAction(navController, 10) }, null)
    }

    val supportContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        SupportScreen(remember(navController) { NavigateAction(navController, 14) }, null)
    }

    /**
     * Like the others, this screen gets a fresh action only when navController is a different
     * instance.
     */
    val legalContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        LegalScreen(remember(navController) { NavigateAction(navController, 15) }, null)
    }
}

/**
 * Lazy list content: sorts the entries and renders each as a keyed row.
 */
internal fun ServerListContent(
    servers: State<List<Server>>,
    favorites: State<Set<String>>,
    viewModel: MainViewModel,
    expandedId: MutableState<String?>,
    connectedId: State<String?>,
): LazyListScope.() -> Unit = {
    val sorted = servers.value.sortedWith(
        compareBy<Server>({ it.country }, { it.id !in favorites.value }, { it.name }),
    )
    items(sorted, key = { it.id }) { server ->
        ServerRow(server, viewModel, expandedId, favorites, connectedId)
    }
}
