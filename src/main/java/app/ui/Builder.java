package app.ui;

import androidx.media3.common.Player;
import androidx.media3.common.Timeline;

import com.google.common.collect.ImmutableList;

/**
 * A player's queue of media periods as the analytics see it (ActionTask kind 11): key is the queue,
 * first the playing period, second the reading period, cached the queue entry the player is on, and
 * timeline the player's timeline at the last update. config is a scratch period.
 */
public final class Builder {
    public ImmutableList<PeriodId> key = ImmutableList.of();
    public PeriodId first;
    public PeriodId second;
    public PeriodId cached;
    public final Timeline.Period config = new Timeline.Period();
    public Timeline timeline;

    public final void bind(Timeline timeline) {
        this.timeline = timeline;
    }

    /**
     * The period of the queue (or, with an empty queue, the playing period) that is the player's
     * current period and ad; null when none is.
     */
    public static PeriodId create(Player player, ImmutableList<PeriodId> queue, PeriodId playing, Timeline.Period period) {
        Timeline timeline = player.getCurrentTimeline();
        // An empty timeline has no periods to ask for; a null uid then matches no queue entry.
        Object periodUid = timeline.isEmpty() ? null : timeline.getUidOfPeriod(player.getCurrentPeriodIndex());
        for (PeriodId periodId : queue) {
            // Period, ad group and ad index must all match; outside ads both sides use
            // C.INDEX_UNSET for the ad fields.
            if (periodId.periodUid.equals(periodUid) && periodId.adGroupIndex == player.getCurrentAdGroupIndex() && periodId.adIndexInAdGroup == player.getCurrentAdIndexInAdGroup()) {
                return periodId;
            }
        }
        // With an empty queue the playing period stands in, matched on its period uid alone.
        if (queue.isEmpty() && playing != null && playing.periodUid.equals(periodUid)) {
            return playing;
        }
        return null;
    }
}
