package app.ui;

import java.util.Comparator;

import net.garmerio.userapp.CommunityChatMemberSearchActivity;

import org.json.JSONObject;

/**
 * The first steps of the chat member order, which SortComparator kinds 1 and 3 extend by invite
 * count and nickname: the first comparator (priority members first), then the role rank (owner,
 * admin, member). Kind 0 orders the member grid of the room info screen and kind 1 the member
 * search results, both the same way. The activity argument is not stored.
 */
public final class InviteCountComparator implements Comparator {
    /**
     * kind is not read in compare, so both kinds order members the same way.
     */
    public final int kind;
    public final Comparator first;

    public InviteCountComparator(Comparator first, Object activity, int kind) {
        this.kind = kind;
        this.first = first;
    }

    @Override
    public final int compare(Object o, Object o1) {
        // A non-zero result from the first comparator decides alone; role rank only breaks its
        // ties.
        int compare = this.first.compare(o, o1);
        if (compare != 0) {
            return compare;
        }
        // Lower role rank sorts first; both items must be JSONObjects or the cast throws.
        return KotlinIntrinsics.compareValues(CommunityChatMemberSearchActivity.roleRank((JSONObject) o), CommunityChatMemberSearchActivity.roleRank((JSONObject) o1));
    }
}
