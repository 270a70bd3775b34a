package app.core

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

internal object ViewTransitionTask {

    suspend fun CoroutineScope.run(
        savedInformations: ChannelGuideAdapter,
        selectedItem: Channel2,
        holderExternalId: Int,
        nativeView: ChannelViewHolder2,
        lastbubblespointerdown: Long
    ) {
        try {
            // Items that may not be loaded right away wait briefly first
            if (!savedInformations.isNearSelection(selectedItem, holderExternalId)) {
                delay(220)
            }
            
            val processedData = withContext(Dispatchers.IO) {
                val fetcher = NowNextResolver(savedInformations, selectedItem)
                fetcher.invoke(this) 
            }
            
            // A cancelled load ends without binding
            if (!isActive) return
            
            // Bind only if the holder still shows the same item
            if (nativeView.boundPosition == selectedItem.streamId && nativeView.lastClickTime == lastbubblespointerdown) {
                val pos = nativeView.bindingAdapterPosition
                // A holder detached from the adapter reports NO_POSITION and is not bound.
                if (pos != RecyclerView.NO_POSITION) {
                    savedInformations.bindProgramInfo(nativeView, processedData)
                }
            }
        
        } catch (ex: CancellationException) {
            // Cancellation is rethrown so it ends the coroutine instead of being treated as a
            // failed load that hides the EPG views.
            throw ex
        } catch (e: Exception) {
            // On failure, hide the EPG views of a holder that still shows this item
            if (isActive && nativeView.lastClickTime == lastbubblespointerdown && nativeView.boundPosition == selectedItem.streamId) {
                nativeView.lastChannelId = null
                // Television and compact layouts use INVISIBLE so the row keeps its size;
                // elsewhere GONE collapses the space.
                val visibilityMode = if (nativeView.isTelevision || savedInformations.compactMode) View.INVISIBLE else View.GONE
                
                nativeView.epgContainer?.visibility = visibilityMode
                nativeView.epgProgressContainer?.visibility = visibilityMode
                nativeView.epgProgressBar?.apply {
                    // Zero width leaves no stale progress showing.
                    layoutParams = layoutParams?.apply { width = 0 }
                }
            }
        } finally {
            // Forget this job if it is still the one registered for the holder
            if (savedInformations.pendingJobs[nativeView] == coroutineContext[Job]) {
                savedInformations.pendingJobs.remove(nativeView)
            }
        }
    }
}
