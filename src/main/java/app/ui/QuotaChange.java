package app.ui;

/**
 * One quota change on the quota history screen, read from an entry of a day's "entries":
 * entry_id, change_type, detail_text (title), delta_label (amount, e.g. "+10" or "-50"),
 * summary_text (metaText) and time_label (extraText).
 */
public final class QuotaChange {
    /**
     * All fields are the strings read from the entry; nothing is parsed or checked here.
     */
    public final String entryId;
    public final String changeType;
    public final String title;
    public final String amount;
    public final String metaText;
    public final String extraText;

    public QuotaChange(String entryId, String changeType, String title, String amount, String metaText, String extraText) {
        this.entryId = entryId;
        this.changeType = changeType;
        this.title = title;
        this.amount = amount;
        this.metaText = metaText;
        this.extraText = extraText;
    }
}
