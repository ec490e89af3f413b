/*
 * Holds several unrelated orderings in one Comparator, chosen by $kind: strings compared from
 * their fifth character; JSON objects by id, by a priority-member flag or by descending count;
 * views by Z or by top edge; section items; solver variables by id; and CountItem counts.
 */
package app.ui;

import android.view.View;

import androidx.constraintlayout.core.SolverVariable;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Comparator;
import java.util.WeakHashMap;

import net.garmerio.userapp.CommunityChatInfoActivity;
import net.garmerio.userapp.CommunityChatMemberSearchActivity;

import org.json.JSONObject;

public final class ItemComparator implements Comparator {
    public final int $kind;

    public ItemComparator(int kind) {
        this.$kind = kind;
    }

    public final int compare(Object obj, Object obj2) {
        switch (this.$kind) {
            case 0:
                String str = (String) obj;
                String str2 = (String) obj2;
                KotlinIntrinsics.checkNotNullParameter(str, "a");
                KotlinIntrinsics.checkNotNullParameter(str2, "b");
                int min = Math.min(str.length(), str2.length());
                // Characters before index 4 are ignored: "abcdX" against "wxyzA" compares 'X' with
                // 'A' and returns 1. If the shorter string has at most four characters, only the
                // lengths decide.
                for (int index = 4; index < min; index++) {
                    char charAt = str.charAt(index);
                    char charAt2 = str2.charAt(index);
                    if (charAt != charAt2) {
                        return KotlinIntrinsics.compare(charAt, charAt2) < 0 ? -1 : 1;
                    }
                }
                int length = str.length();
                int length2 = str2.length();
                if (length == length2) {
                    return 0;
                }
                // When the compared part matches, the shorter string sorts first.
                return length < length2 ? -1 : 1;
            case 1:
                // Ascending by id, with a missing id counting as 0.
                return KotlinIntrinsics.compareValues(((JSONObject) obj).optInt("id", 0), ((JSONObject) obj2).optInt("id", 0));
            case 2:
                Integer num = 0;
                // Priority members map to 0 and others to 1, so priority members sort first;
                // members within each group keep their order under a stable sort.
                return KotlinIntrinsics.compareValues(CommunityChatInfoActivity.isPriorityMember((JSONObject) obj) ? num : 1, CommunityChatInfoActivity.isPriorityMember((JSONObject) obj2) ? num : 1);
            case 3:
                Integer num2 = 0;
                return KotlinIntrinsics.compareValues(CommunityChatMemberSearchActivity.isPriorityMember((JSONObject) obj) ? num2 : 1, CommunityChatMemberSearchActivity.isPriorityMember((JSONObject) obj2) ? num2 : 1);
            case 4:
                View view = (View) obj;
                View view2 = (View) obj2;
                WeakHashMap weakHashMap = ViewCompat2.viewMap;
                float depth = ViewCompat.getZ(view);
                float otherDepth = ViewCompat.getZ(view2);
                // Higher Z sorts first.
                if (depth > otherDepth) {
                    return -1;
                }
                return depth < otherDepth ? 1 : 0;
            case 5:
                SectionItem sectionItem = (SectionItem) obj;
                SectionItem sectionItem2 = (SectionItem) obj2;
                RecyclerView recyclerView = sectionItem.recyclerView;
                // Items with a RecyclerView come first, then urgent before non-urgent, then higher
                // priority, then lower order.
                if ((recyclerView == null) != (sectionItem2.recyclerView == null)) {
                    return recyclerView != null ? -1 : 1;
                }
                boolean urgent = sectionItem.urgent;
                if (urgent != sectionItem2.urgent) {
                    return urgent ? -1 : 1;
                }
                int byPriority = sectionItem2.priority - sectionItem.priority;
                if (byPriority != 0) {
                    return byPriority;
                }
                int byOrder = sectionItem.order - sectionItem2.order;
                if (byOrder != 0) {
                    return byOrder;
                }
                return 0;
            case 6:
                return ((SolverVariable) obj).id - ((SolverVariable) obj2).id;
            case 7:
                // The arguments are swapped, so counts sort in descending order.
                return KotlinIntrinsics.compareValues(((JSONObject) obj2).optInt("count", 0), ((JSONObject) obj).optInt("count", 0));
            case 8:
                return KotlinIntrinsics.compareValues(((CountItem) obj).count, ((CountItem) obj2).count);
            default:
                // Ascending by top edge.
                return ((View) obj).getTop() - ((View) obj2).getTop();
        }
    }

    public ItemComparator(Object source, int kind) {
        this.$kind = kind;
    }
}
