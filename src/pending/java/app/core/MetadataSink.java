/*
 * Hands each decoded media metadata to one of two static handlers chosen by kind. Kind 0 goes to a
 * DefaultRendererCapabilitiesList.Factory handler, and any other value goes to a DownloadHelper
 * handler. The sink keeps none of the metadata.
 */
package app.core;

import androidx.media3.common.Metadata;
import androidx.media3.exoplayer.DefaultRendererCapabilitiesList;
import androidx.media3.exoplayer.metadata.MetadataOutput;
import androidx.media3.exoplayer.offline.DownloadHelper;

public final class MetadataSink implements MetadataOutput {
    public final int kind;

    public MetadataSink(int i) {
        this.kind = i;
    }

    @Override // androidx.media3.exoplayer.metadata.MetadataOutput
    public final void onMetadata(Metadata metadata) {
        switch (kind) {
            case 0:
                DefaultRendererCapabilitiesList.Factory.aa(metadata);
                return;
            default:
                DownloadHelper.af(metadata);
                return;
        }
    }
}
