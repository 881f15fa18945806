package app.di

/** Gives requests whose path contains /iap/ longer connect, read and write timeouts. */
object IapTimeoutInterceptor : p8.t_2 {

    override fun a(chain: u8.f_2): p8.i0_2 {
        val request = chain.e
        // Only requests whose request.a.b() contains "/iap/" are changed; all other requests pass
        // through untouched.
        return if (u7.m_2.f0(request.a.b(), "/iap/", false)) {
            // The check repeats before each step because every adjustment returns a new chain.
            if (chain.d != null) {
                throw IllegalStateException("Timeouts can't be adjusted in a network interceptor")
            }
            // The timeouts are applied in order: connect 15, read 45, write 30.
            val withConnectTimeout = u8.f_2.a(chain, 0, null, null, q8.b_2.b("connectTimeout", 15), 0, 0, 55)
            if (withConnectTimeout.d != null) {
                throw IllegalStateException("Timeouts can't be adjusted in a network interceptor")
            }
            val withReadTimeout = u8.f_2.a(withConnectTimeout, 0, null, null, 0, q8.b_2.b("readTimeout", 45), 0, 47)
            if (withReadTimeout.d != null) {
                throw IllegalStateException("Timeouts can't be adjusted in a network interceptor")
            }
            u8.f_2.a(withReadTimeout, 0, null, null, 0, 0, q8.b_2.b("writeTimeout", 30), 31).b(request)
        } else {
            chain.b(request)
        }
    }
}
