package app.extras

import app.extras.a_2
import app.extras.b_2

class DefaultExtras : b_2 {

    // Starts from the shared empty extras.
    constructor(unused: Int) : this(a_2.b)

    constructor(initialExtras: b_2) : super() {
        // The entries of initialExtras are added to this instance's own map a.
        a.putAll(initialExtras.a)
    }

}
