/*
 * Runs one of two reaction steps for the community chat screen, chosen by kind. Kind 0 takes a
 * message JSON and opens an action sheet that offers every quick reaction. Each offered item
 * carries a new kind 1 action with the same position and that reaction string. When an item is
 * picked, kind 1 posts the reaction to the activity's I/O executor as a ChatRunnable.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.garmerio.userapp.CommunityChatActivity;

import org.json.JSONObject;

public final class ChatReplyAction extends LambdaBase implements ChipClickHandler {
    public final CommunityChatActivity activity;
    /**
     * 0 opens the reaction sheet; any other value sends the reaction held in target.
     */
    public final int kind;
    public final int position;
    /**
     * A JSONObject message for kind 0, and a reaction String otherwise.
     */
    public final Object target;

    public ChatReplyAction(CommunityChatActivity communityChatActivity, int i, Object obj, int i2) {
        super(0);
        this.kind = i2;
        this.activity = communityChatActivity;
        this.position = i;
        this.target = obj;
    }

    @Override // app.ui.ChipClickHandler
    public final Object invoke() {
        int i = this.kind;
        Object obj = this.target;
        int i2 = this.position;
        CommunityChatActivity communityChatActivity = this.activity;
        switch (i) {
            case 0:
                JSONObject jSONObject = (JSONObject) obj;
                List list = CommunityChatActivity.emojiReactionList;
                String optString = jSONObject.optString("nickname");
                // A blank or missing nickname falls back to a generic placeholder in the sheet
                // title.
                if (StringUtils.isBlank(optString)) {
                    optString = "该用户";
                }
                String jsonString = JsonUtils.optStringChecked(jSONObject, "content", "optString(...)");
                // Blank content is replaced by a prompt asking the user to pick a reaction.
                if (StringUtils.isBlank(jsonString)) {
                    jsonString = "选择一个表情回应这条消息";
                }
                Iterable iterable = CommunityChatActivity.quickReactionList;
                ArrayList arrayList = new ArrayList(CollectionMapper.collectionSizeOrDefault(iterable, 10));
                Iterator it = iterable.iterator();
                while (it.hasNext()) {
                    String str = (String) it.next();
                    arrayList.add(new ChatActionItem(str, new ChatReplyAction(communityChatActivity, i2, str, 1), 6));
                }
                communityChatActivity.showActionSheet("回应 ".concat(optString), jsonString, arrayList);
                return ChatUi.UNIT;
            default:
                String str2 = (String) obj;
                List list2 = CommunityChatActivity.emojiReactionList;
                // Nothing is sent unless position is positive and the reaction is non-blank, so a
                // zero position silently drops the tap.
                if (i2 > 0 && !StringUtils.isBlank(str2)) {
                    communityChatActivity.ioExecutor.execute(new ChatRunnable(communityChatActivity, i2, str2, 2));
                }
                return ChatUi.UNIT;
        }
    }
}
