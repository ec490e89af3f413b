package app.ui;

/**
 * The reply to an avatar upload: whether it succeeded, the server's message ("" when none) and
 * the profile the server returned with the new avatar.
 */
public final class AvatarUploadResult {
    public final boolean success;
    public final String message;
    /**
     * The server's updated profile with the new avatar, for refreshing what is shown.
     */
    public final MePayload profile;

    public AvatarUploadResult(boolean success, String message, MePayload profile) {
        this.success = success;
        this.message = message;
        this.profile = profile;
    }
}
