/*
 * Fixed list of six Chinese region name labels, in this order.
 */
package app.ui;

import java.util.List;

public abstract class RegionNames {
    public static final List regions = CollectionsUtil.listOf(new String[]{"江浙沪", "粤闽区", "中西部", "京津冀", "东北三省", "其他城市"});
}
