/*
 * Adapts the platform content-receive callback to the held callback, which is cast to
 * ReceiveContentHandler. The incoming ContentInfo is wrapped and handed over, and the reply is
 * unwrapped. A null reply means nothing is left over. Getting the same wrapper back returns the
 * original ContentInfo untouched.
 */
package app.core;

import android.view.ContentInfo;
import android.view.OnReceiveContentListener;
import android.view.View;

import java.util.Objects;

/**
 * Wraps an OnReceiveContentListener2 into the platform OnReceiveContentListener API.
 */
public final class ContentReceiverAdapter implements OnReceiveContentListener {

    public final OnReceiveContentListener2 callback;

    public ContentReceiverAdapter(OnReceiveContentListener2 callback) {
        this.callback = callback;
    }

    @Override
    public final ContentInfo onReceiveContent(View view, ContentInfo contentInfo) {
        DelegateWrapper delegateWrapper = new DelegateWrapper(new PlatformContentInfo(contentInfo));
        DelegateWrapper wrapped = ((ReceiveContentHandler) callback).onReceiveContent(view, delegateWrapper);

        if (wrapped == null) return null;
        if (wrapped == delegateWrapper) return contentInfo;

        Object contentInfo2 = wrapped.delegate.toContentInfo();
        Objects.requireNonNull(contentInfo2);
        return (ContentInfo) contentInfo2;
    }
}
