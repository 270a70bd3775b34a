/*
 * Fetches panel info from the credentials' server using their username and password.
 */
package app.core

private suspend fun profileUploadJob(creds: Credentials): Any? {
    val api = RetrofitProvider.getApi(creds.serverUrl)
    return api.getPanelInfo(creds.username, creds.password)
}
