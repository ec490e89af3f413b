/*
 * Holds encoded image bytes with their width and height. hashCode and toString work on the array's
 * contents, and equals also requires the same width and height.
 */
package app.ui;

import java.util.Arrays;

public final class PreparedImageUpload {
    public final byte[] bytes;
    public final int width;
    public final int height;

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof PreparedImageUpload)) {
            return false;
        } else {
            PreparedImageUpload other = (PreparedImageUpload) o;
            if (!KotlinIntrinsics.areEqual(this.bytes, other.bytes)) {
                return false;
            } else if (this.width != other.width) {
                return false;
            } else {
                return this.height == other.height;
            }
        }
    }

    @Override
    public final int hashCode() {
        // Arrays.hashCode hashes the bytes' contents, so two arrays with the same contents hash
        // alike.
        int bytesHash = Arrays.hashCode(this.bytes);
        int combined = JsonUtils.combineHash(this.width, bytesHash * 31, 31);
        return Integer.hashCode(this.height) + combined;
    }

    @Override
    public final String toString() {
        // Every byte is printed, so a large image gives a very long string.
        String bytesText = Arrays.toString(this.bytes);
        StringBuilder builder = new StringBuilder().append("PreparedChatImageUpload(bytes=").append(bytesText).append(", width=").append(this.width).append(", height=");
        return JsonUtils.appendValue(builder, this.height, ")");
    }

    public PreparedImageUpload(byte[] bytes, int width, int height) {
        this.bytes = bytes;
        this.width = width;
        this.height = height;
    }
}
