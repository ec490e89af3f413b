package app.ui;

/**
 * A user level by invite count: its name and the invite range it covers, from minInvites to
 * maxInvites inclusive.
 */
public final class LevelTier {
    public final String name;
    /**
     * The boxed bounds may be null, and nothing here checks that minInvites is at most maxInvites.
     */
    public final Integer minInvites;
    public final Integer maxInvites;

    public LevelTier(String name, Integer minInvites, Integer maxInvites) {
        this.name = name;
        this.minInvites = minInvites;
        this.maxInvites = maxInvites;
    }
}
