package app.ui;

/**
 * The account's contact as /api/me reports it: the contact itself, whether it is bound, its type
 * ("phone" or "email") and the reward note for binding.
 */
public final class ContactBinding {
    /**
     * All fields are final; a changed binding is a new instance.
     */
    public final String contact;
    public final boolean bound;
    public final String contactType;
    public final String rewardNote;

    public ContactBinding(String contact, boolean bound, String contactType, String rewardNote) {
        this.contact = contact;
        this.bound = bound;
        this.contactType = contactType;
        this.rewardNote = rewardNote;
    }
}
