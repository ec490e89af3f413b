package app.ui;

import android.view.ContentInfo;
import android.view.OnReceiveContentListener;
import android.view.View;

import java.util.Objects;

public final class ContentReceiverAdapter implements OnReceiveContentListener {
    public final ContentReceiverListener delegate;

    public ContentReceiverAdapter(ContentReceiverListener contentReceiverListener) {
        this.delegate = contentReceiverListener;
    }

    /**
     * Null means the listener consumed everything. Getting the same wrapper back returns the
     * original ContentInfo untouched; otherwise the remaining content is unwrapped.
     */
    @Override // android.view.OnReceiveContentListener
    public final ContentInfo onReceiveContent(View view, ContentInfo contentInfo) {
        DataItem dataItem = new DataItem(new ConnectionPool(contentInfo));
        DataItem onReceive = this.delegate.onReceive(view, dataItem);
        if (onReceive == null) {
            return null;
        }
        if (onReceive == dataItem) {
            return contentInfo;
        }
        ContentInfo wrapped = onReceive.payload.getContentInfo();
        Objects.requireNonNull(wrapped);
        return wrapped;
    }
}
