package app.ui;

import android.net.Uri;

/**
 * An image picked in the chat composer on its way to the room: the picked content Uri and the
 * client_message_id that the sent message carries, by which the chat matches the server's echo to
 * the local bubble (and a retry resends under the same id).
 */
public final class ImageAttachment {
    public final Uri uri;
    /**
     * Must stay the same across retries, or the server's echo no longer matches the local bubble.
     */
    public final String clientMessageId;

    public ImageAttachment(Uri uri, String clientMessageId) {
        this.uri = uri;
        this.clientMessageId = clientMessageId;
    }
}
