package navigation

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow

/** The TV app root's state: whether a session is signed in. */
class AppViewModel : ViewModel() {
    val signedIn = MutableStateFlow(false)
}
