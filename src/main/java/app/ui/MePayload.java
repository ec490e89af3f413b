/*
 * Immutable snapshot of a user's profile data: nickname and contact binding, quota figures,
 * activity counts, invite details, level text and an unread reply count. It provides value
 * equality, hashing and a labeled string form over all twenty fields. The constructor rejects a
 * null userLevel, avatarUrl or inviteLink, while the other reference fields are stored even when
 * null. Equals, hashCode and toString each walk the fields in declaration order, so adding or
 * removing a field means updating the constructor and all three methods together.
 */
package app.ui;

public final class MePayload {
    public final String nickname;
    public final String contact;
    public final boolean bound;
    public final String contactType;
    public final int totalQuota;
    public final int usedQuota;
    public final int remainingQuota;
    public final int chatCount;
    public final int navigationCount;
    public final int contactCount;
    public final String inviteCode;
    public final int inviteCount;
    public final String userLevel;
    public final String avatarUrl;
    public final int inviteRewardTotal;
    public final String inviteLink;
    public final String inviteRewardNote;
    public final String levelGrowthHint;
    public final String bindRewardNote;
    public final int postReplyUnreadCount;

    /**
     * Every argument is stored as given and no relation between quota figures is checked, so
     * remainingQuota need not equal totalQuota minus usedQuota.
     */
    public MePayload(String nickname, String contact, boolean bound, String contactType, int totalQuota, int usedQuota, int remainingQuota, int chatCount, int navigationCount, int contactCount, String inviteCode, int inviteCount, String userLevel, String avatarUrl, int inviteRewardTotal, String inviteLink, String inviteRewardNote, String levelGrowthHint, String bindRewardNote, int postReplyUnreadCount) {
        KotlinIntrinsics.checkNotNullParameter(userLevel, "userLevel");
        KotlinIntrinsics.checkNotNullParameter(avatarUrl, "avatarUrl");
        KotlinIntrinsics.checkNotNullParameter(inviteLink, "inviteLink");
        this.nickname = nickname;
        this.contact = contact;
        this.bound = bound;
        this.contactType = contactType;
        this.totalQuota = totalQuota;
        this.usedQuota = usedQuota;
        this.remainingQuota = remainingQuota;
        this.chatCount = chatCount;
        this.navigationCount = navigationCount;
        this.contactCount = contactCount;
        this.inviteCode = inviteCode;
        this.inviteCount = inviteCount;
        this.userLevel = userLevel;
        this.avatarUrl = avatarUrl;
        this.inviteRewardTotal = inviteRewardTotal;
        this.inviteLink = inviteLink;
        this.inviteRewardNote = inviteRewardNote;
        this.levelGrowthHint = levelGrowthHint;
        this.bindRewardNote = bindRewardNote;
        this.postReplyUnreadCount = postReplyUnreadCount;
    }

    /**
     * Compares all twenty fields, reference fields through KotlinIntrinsics.areEqual and
     * primitives with ==, so two payloads are equal only when every field matches.
     */
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MePayload)) {
            return false;
        }
        MePayload mePayload = (MePayload) o;
        if (KotlinIntrinsics.areEqual(this.nickname, mePayload.nickname) && KotlinIntrinsics.areEqual(this.contact, mePayload.contact) && this.bound == mePayload.bound && KotlinIntrinsics.areEqual(this.contactType, mePayload.contactType) && this.totalQuota == mePayload.totalQuota && this.usedQuota == mePayload.usedQuota && this.remainingQuota == mePayload.remainingQuota && this.chatCount == mePayload.chatCount && this.navigationCount == mePayload.navigationCount && this.contactCount == mePayload.contactCount && KotlinIntrinsics.areEqual(this.inviteCode, mePayload.inviteCode) && this.inviteCount == mePayload.inviteCount && KotlinIntrinsics.areEqual(this.userLevel, mePayload.userLevel) && KotlinIntrinsics.areEqual(this.avatarUrl, mePayload.avatarUrl) && this.inviteRewardTotal == mePayload.inviteRewardTotal && KotlinIntrinsics.areEqual(this.inviteLink, mePayload.inviteLink) && KotlinIntrinsics.areEqual(this.inviteRewardNote, mePayload.inviteRewardNote) && KotlinIntrinsics.areEqual(this.levelGrowthHint, mePayload.levelGrowthHint) && KotlinIntrinsics.areEqual(this.bindRewardNote, mePayload.bindRewardNote) && this.postReplyUnreadCount == mePayload.postReplyUnreadCount) {
            return true;
        }
        return false;
    }

    /**
     * Builds the hash in declaration order. It starts from the nickname hash (0 when nickname is
     * null) times 31, then passes the running value, the factor 31 and the next field to the
     * JsonUtils helpers. postReplyUnreadCount is added last with no further multiply.
     */
    public final int hashCode() {
        int result = JsonUtils.hashString((this.nickname == null ? 0 : this.nickname.hashCode()) * 31, 31, this.contact);
        result = JsonUtils.hashString((Boolean.hashCode(this.bound) + result) * 31, 31, this.contactType);
        result = JsonUtils.hashInt(this.totalQuota, result, 31);
        result = JsonUtils.hashInt(this.usedQuota, result, 31);
        result = JsonUtils.hashInt(this.remainingQuota, result, 31);
        result = JsonUtils.hashInt(this.chatCount, result, 31);
        result = JsonUtils.hashInt(this.navigationCount, result, 31);
        // Nested calls feed contactCount and then inviteCode into the chain; the innermost call
        // runs first.
        result = JsonUtils.hashString(JsonUtils.hashInt(this.contactCount, result, 31), 31, this.inviteCode);
        result = JsonUtils.hashString(JsonUtils.hashString(JsonUtils.hashInt(this.inviteCount, result, 31), 31, this.userLevel), 31, this.avatarUrl);
        // Chained innermost first: inviteRewardTotal, inviteLink, inviteRewardNote,
        // levelGrowthHint, then bindRewardNote.
        result = JsonUtils.hashString(JsonUtils.hashString(JsonUtils.hashString(JsonUtils.hashString(JsonUtils.hashInt(this.inviteRewardTotal, result, 31), 31, this.inviteLink), 31, this.inviteRewardNote), 31, this.levelGrowthHint), 31, this.bindRewardNote);
        return Integer.hashCode(this.postReplyUnreadCount) + result;
    }

    /**
     * Produces MePayload(nickname=..., ..., postReplyUnreadCount=...) with each field in
     * declaration order.
     */
    public final String toString() {
        StringBuilder sb = new StringBuilder("MePayload(nickname=");
        sb.append(this.nickname);
        sb.append(", contact=");
        sb.append(this.contact);
        sb.append(", bound=");
        sb.append(this.bound);
        sb.append(", contactType=");
        sb.append(this.contactType);
        sb.append(", totalQuota=");
        sb.append(this.totalQuota);
        sb.append(", usedQuota=");
        sb.append(this.usedQuota);
        sb.append(", remainingQuota=");
        sb.append(this.remainingQuota);
        sb.append(", chatCount=");
        sb.append(this.chatCount);
        sb.append(", navigationCount=");
        sb.append(this.navigationCount);
        sb.append(", contactCount=");
        sb.append(this.contactCount);
        sb.append(", inviteCode=");
        sb.append(this.inviteCode);
        sb.append(", inviteCount=");
        sb.append(this.inviteCount);
        sb.append(", userLevel=");
        // JsonUtils.appendPair receives the userLevel value, the avatarUrl label and value, and
        // the inviteRewardTotal label, leaving the builder ready for the inviteRewardTotal number
        // appended next.
        JsonUtils.appendPair(sb, this.userLevel, ", avatarUrl=", this.avatarUrl, ", inviteRewardTotal=");
        sb.append(this.inviteRewardTotal);
        sb.append(", inviteLink=");
        sb.append(this.inviteLink);
        sb.append(", inviteRewardNote=");
        // Same pattern, running from inviteRewardNote through the bindRewardNote label; the
        // bindRewardNote value is appended on the next line.
        JsonUtils.appendPair(sb, this.inviteRewardNote, ", levelGrowthHint=", this.levelGrowthHint, ", bindRewardNote=");
        return sb.append(this.bindRewardNote).append(", postReplyUnreadCount=").append(this.postReplyUnreadCount).append(")").toString();
    }
}
