package app.ui;

/** The main screen's tabs, in the order of the bottom navigation: chat, community, me. */
public enum MainTab {
    /**
     * Only CHAT and ME are switched to in place; COMMUNITY opens its own screen.
     */
    CHAT,
    COMMUNITY,
    ME
}
