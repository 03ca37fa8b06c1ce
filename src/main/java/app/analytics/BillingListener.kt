package app.analytics

/** Told of the billing state by ActivityHelper; the screens that buy implement it. */
interface BillingListener
