package app.core

@Suppress("RedundantSuspendModifier")
suspend fun Credentials.MaxAgeFetchContinuation(): MaxAgeResult? {
    val api = RetrofitProvider.getApi(serverUrl)
    val res = api.getPanelInfo(username, password)
    if (res.isSuccessful) {
        val panelInfo = res.body()
        val userInfo = panelInfo?.userInfo
        
        var expiresAt: Long? = null
        var unlimited = false
        
        if (panelInfo != null) {
            val expDate = userInfo?.expDate
            if (expDate != null) {
                val raw = expDate.trim().toString()
                val ts = raw.toLongOrNull()

                // Convert seconds to milliseconds
                if (ts != null && ts > 0 && ts <= 9_223_372_036_854_775L) {
                    expiresAt = ts * 1_000L
                }
            }

            if (expiresAt == null) {
                // A missing, blank, "null" or "0" expiry means no limit. Other unparseable,
                // negative or oversized values lead to a null result.
                unlimited = (expDate == null || expDate.isBlank() || expDate.equals("null", ignoreCase = true) || expDate == "0")
            }
        }
        // MaxAgeResult(null) stands for an unlimited account.
        if (expiresAt != null || unlimited) return MaxAgeResult(expiresAt)
    }
    return null
}
