package app.ui;

/**
 * A question the chat can ask for the user, such as a follow-up chip under a reply: its text and
 * the action sent with it ("" or "query" for a plain question).
 */
public final class SearchQuery {
    public final String text;
    /**
     * Both "" and "query" mean a plain question and are to be treated alike.
     */
    public final String action;

    public SearchQuery(String text, String action) {
        this.text = text;
        this.action = action;
    }
}
