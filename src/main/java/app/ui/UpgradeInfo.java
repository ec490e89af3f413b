/*
 * Immutable value holding the latest and minimum supported version codes, a force flag, and an
 * upgrade title and message, with equals, hashCode and toString covering all five fields.
 */
package app.ui;

public final class UpgradeInfo {
    public final int latestVersionCode;
    public final int minSupportedVersionCode;
    public final boolean forceUpgrade;
    public final String upgradeTitle;
    public final String upgradeMessage;

    public UpgradeInfo(int latestVersionCode, int minSupportedVersionCode, boolean forceUpgrade, String upgradeTitle, String upgradeMessage) {
        this.latestVersionCode = latestVersionCode;
        this.minSupportedVersionCode = minSupportedVersionCode;
        this.forceUpgrade = forceUpgrade;
        this.upgradeTitle = upgradeTitle;
        this.upgradeMessage = upgradeMessage;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UpgradeInfo)) {
            return false;
        }
        UpgradeInfo upgradeinfo = (UpgradeInfo) obj;
        // Two infos are equal only when the other object is an UpgradeInfo and every one of the
        // five fields matches, so any difference in title or message makes them unequal.
        if (this.latestVersionCode != upgradeinfo.latestVersionCode || this.minSupportedVersionCode != upgradeinfo.minSupportedVersionCode || this.forceUpgrade != upgradeinfo.forceUpgrade || !KotlinIntrinsics.areEqual(this.upgradeTitle, upgradeinfo.upgradeTitle) || !KotlinIntrinsics.areEqual(this.upgradeMessage, upgradeinfo.upgradeMessage)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Combines the fields with multiplier 31. It starts from latestVersionCode × 31, folds in
        // the minimum version, force flag and title through JsonUtils helpers, and adds the
        // message hash last, which is 0 when the message is null.
        int hash = Integer.hashCode(this.latestVersionCode) * 31;
        int withMinVersion = JsonUtils.hashInt(this.minSupportedVersionCode, hash, 31);
        int withTitle = JsonUtils.hashString((Boolean.hashCode(this.forceUpgrade) + withMinVersion) * 31, 31, this.upgradeTitle);
        return (this.upgradeMessage == null ? 0 : this.upgradeMessage.hashCode()) + withTitle;
    }

    @Override
    public final String toString() {
        // Produces UpgradeInfo(latestVersionCode=..., minSupportedVersionCode=...,
        // forceUpgrade=..., upgradeTitle=..., upgradeMessage=...) with the fields in declaration
        // order.
        StringBuilder builder = JsonUtils.openString("UpgradeInfo(latestVersionCode=", this.latestVersionCode, ", minSupportedVersionCode=", this.minSupportedVersionCode, ", forceUpgrade=");
        builder.append(this.forceUpgrade);
        builder.append(", upgradeTitle=");
        builder.append(this.upgradeTitle);
        builder.append(", upgradeMessage=");
        return JsonUtils.closeString(builder, this.upgradeMessage, ")");
    }
}
