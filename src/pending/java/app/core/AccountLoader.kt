package app.core

class AccountLoader(
    private val holder: PairedPlaybackController
) {
    suspend fun run(): ReceiverPayload {
        val api = holder.api
        // Gets the ControlCommandHandler instance from the context of holder.api.
        return ControlCommandHandler.getInstance(api.context).invoke()
    }
}
