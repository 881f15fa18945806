package app.paywall

/** The two subscription periods the paywall offers. */
enum class BillingPeriod { Monthly, Yearly }
