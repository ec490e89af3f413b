package app.ui;

/** What the account screen does: bind a contact to this account, or recover an account by one. */
public enum AccountMode {
    /**
     * Code that uses ordinal() sees BIND as 0 and RECOVER as 1, so keep this order.
     */
    BIND,
    RECOVER
}
