/*
 * Pairs an HTTP-style status code with an optional JSON body and derives from them a success flag
 * and a message for the user.
 */
package app.ui;

import org.json.JSONObject;

public final class JsonResult {
    public final int statusCode;
    public final JSONObject json;

    public JsonResult(int statusCode, JSONObject json) {
        this.statusCode = statusCode;
        this.json = json;
    }

    public final boolean isSuccess() {
        int i = this.statusCode;
        // Success needs a status from 200 to 299 and, when the body has an "ok" key, that flag as
        // well; e.g. 204 with no body is true, 200 with {"ok":false} is false, and 500 is always
        // false.
        if (!(200 <= i && i < 300)) {
            return false;
        }
        if (this.json == null) {
            return true;
        }
        if (this.json.has("ok")) {
            return this.json.optBoolean("ok", true);
        }
        return true;
    }

    public final String messageOrDefault(String str) {
        // A missing message reads as an empty string, and text that is blank after trimming also
        // yields the default; e.g. "  Saved " gives "Saved".
        String message = this.json == null ? null : this.json.optString("message");
        String trimmed = message == null ? "" : KotlinStrings.trim(message).toString();
        return StringUtils.isNullOrEmpty(trimmed) ? str : trimmed;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof JsonResult)) {
            return false;
        }
        JsonResult other = (JsonResult) obj;
        return this.statusCode == other.statusCode && RuntimeHelpers.areEqual(this.json, other.json);
    }

    @Override
    public final int hashCode() {
        int hashCode = Integer.valueOf(this.statusCode).hashCode();
        // Combines the two as 31 times the status hash plus the body hash, with 0 for a null body.
        return (this.json == null ? 0 : this.json.hashCode()) + (hashCode * 31);
    }

    @Override
    public final String toString() {
        return "JsonResult(statusCode=" + this.statusCode + ", json=" + this.json + ")";
    }
}
