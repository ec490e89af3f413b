package app.ui;

import android.widget.TextView;

/**
 * The tag of a local image bubble in the chat (an image the user sent that the server has not
 * echoed yet): the draft it uploads and the status line under the image ("图片上传中...", "发送中...",
 * or a failure that can be tapped to retry).
 */
public final class LocalImageStatus {
    /**
     * Keeps the draft and its status line together, so the bubble's tag reaches both.
     */
    public final ImageAttachment draft;
    public final TextView statusView;

    public LocalImageStatus(ImageAttachment draft, TextView statusView) {
        this.draft = draft;
        this.statusView = statusView;
    }
}
