/*
 * Several sort orders share one Comparator. kind picks the case, and delegate holds what that case
 * needs: either an inner comparator whose result is tried first, or a button toggle group. The
 * JSONObject cases break the delegate's ties with a nickname, an invite count or a name field. The
 * button case orders MaterialButtons by checked state, pressed state and position in the group.
 * Each case casts delegate and the compared objects to its own types, so a mismatched kind and
 * delegate throws ClassCastException.
 */
package app.ui;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

import java.util.Comparator;

import org.json.JSONObject;

public final class SortComparator implements Comparator {
    /**
     * Value 0 or 2 breaks ties by nickname, 1 or 3 by invite count, 4 orders buttons, and any
     * other value breaks ties by name.
     */
    public final int kind;
    public final Object delegate;

    public SortComparator(Object delegate, int kind) {
        this.kind = kind;
        this.delegate = delegate;
    }

    @Override
    public final int compare(Object o, Object o1) {
        switch (kind) {
            case 0 -> {
                SortComparator sortComparator = (SortComparator) delegate;
                // The inner SortComparator decides first, so comparators can be chained; the
                // nickname only settles its ties.
                int compare = sortComparator.compare(o, o1);
                if (compare == 0) {
                    String nickname = JsonUtils.optTrimmedString((JSONObject) o, "nickname", "optString(...)");
                    String otherNickname = ((JSONObject) o1).optString("nickname");
                    KotlinIntrinsics.checkNotNullExpressionValue(otherNickname, "optString(...)");
                    // The second nickname is trimmed before it is compared with the first as
                    // returned by the helper.
                    return KotlinIntrinsics.compareValues(nickname, KotlinStrings.trim(otherNickname).toString());
                }
                return compare;
            }
            case 1 -> {
                InviteCountComparator inviteCountComparator = (InviteCountComparator) delegate;
                int compare = inviteCountComparator.compare(o, o1);
                if (compare == 0) {
                    // Operands are swapped so a higher invite_count comes first, and a missing
                    // count reads as 0. With 5 on o and 2 on o1, this compares 2 with 5, gets a
                    // negative result and places o first.
                    return KotlinIntrinsics.compareValues(Integer.valueOf(((JSONObject) o1).optInt("invite_count", 0)), Integer.valueOf(((JSONObject) o).optInt("invite_count", 0)));
                }
                return compare;
            }
            case 2 -> {
                SortComparator sortComparator = (SortComparator) delegate;
                int compare = sortComparator.compare(o, o1);
                if (compare == 0) {
                    String nickname = JsonUtils.optTrimmedString((JSONObject) o, "nickname", "optString(...)");
                    String otherNickname = ((JSONObject) o1).optString("nickname");
                    KotlinIntrinsics.checkNotNullExpressionValue(otherNickname, "optString(...)");
                    return KotlinIntrinsics.compareValues(nickname, KotlinStrings.trim(otherNickname).toString());
                }
                return compare;
            }
            case 3 -> {
                InviteCountComparator inviteCountComparator = (InviteCountComparator) delegate;
                int compare = inviteCountComparator.compare(o, o1);
                if (compare == 0) {
                    return KotlinIntrinsics.compareValues(Integer.valueOf(((JSONObject) o1).optInt("invite_count", 0)), Integer.valueOf(((JSONObject) o).optInt("invite_count", 0)));
                }
                return compare;
            }
            case 4 -> {
                MaterialButton button1 = (MaterialButton) o;
                MaterialButton button2 = (MaterialButton) o1;
                MaterialButtonToggleGroup group = (MaterialButtonToggleGroup) delegate;
                // Boolean ordering puts false before true, so unchecked buttons sort ahead of
                // checked ones, then unpressed ahead of pressed, then lower child index first.
                int compareTo = Boolean.valueOf(button1.isChecked()).compareTo(Boolean.valueOf(button2.isChecked()));
                return compareTo != 0 ? compareTo : Boolean.valueOf(button1.isPressed()).compareTo(Boolean.valueOf(button2.isPressed())) != 0 ? Boolean.valueOf(button1.isPressed()).compareTo(Boolean.valueOf(button2.isPressed())) : Integer.valueOf(group.indexOfChild(button1)).compareTo(Integer.valueOf(group.indexOfChild(button2)));
            }
            default -> {
                ItemComparator districtComparator = (ItemComparator) delegate;
                int compare = districtComparator.compare(o, o1);
                if (compare == 0) {
                    JSONObject left = (JSONObject) o;
                    String name = left.optString("name");
                    // Fall back to the district name when the name is blank
                    if (StringUtils.isBlank(name)) {
                        name = left.optString("district_name");
                    }
                    JSONObject right = (JSONObject) o1;
                    String otherName = right.optString("name");
                    if (StringUtils.isBlank(otherName)) {
                        otherName = right.optString("district_name");
                    }
                    // Each side falls back on its own, so a row with only district_name is
                    // compared by that value against the other row's name.
                    return KotlinIntrinsics.compareValues(name, otherName);
                }
                return compare;
            }
        }
    }
}
