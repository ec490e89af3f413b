/*
 * Holds an immutable integer status code paired with a JSON object that may be null. Two results
 * are equal when the codes match and the json references are both null or equal under
 * JSONObject.equals.
 */
package app.ui;

import org.json.JSONObject;

public final class VideoPlayResult {
  public final int statusCode;
  public final JSONObject json;

  public VideoPlayResult(int code, JSONObject json) {
    super();
    this.statusCode = code;
    this.json = json;
  }

  @Override
  public final boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof VideoPlayResult)) {
      return false;
    }
    VideoPlayResult video = (VideoPlayResult) other;
    if (statusCode != video.statusCode) {
      return false;
    }
    if (!KotlinIntrinsics.areEqual(json, video.json)) {
      return false;
    }
    return true;
  }

  @Override
  public final int hashCode() {
    // Uses the 31 * first + second scheme, with a null json contributing 0. For example, status
    // 200 with null json gives 6200.
    int result = Integer.hashCode(statusCode) * 31;
    JSONObject jsonObj = json;
    int hashCode = result + (jsonObj == null ? 0 : jsonObj.hashCode());
    return hashCode;
  }

  @Override
  public final String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("VideoPlayResult(statusCode=");
    builder.append(statusCode);
    builder.append(", json=");
    builder.append(json);
    builder.append(")");
    return builder.toString();
  }
}
