package alvirix.module.common.advertisements

/** Where an ad's request stands; PURCHASED: no ads, the user has bought their removal. */
enum class AdvertsRequestStatus {
    REQUESTING, RESPONSE_OK, RESPONSE_ERROR, PURCHASED
}
