/*
 * Shared appliers that set a text appearance on a TextView passed as a single argument. Each
 * static instance fixes a styleIndex, and invoke maps that index to one of three styles and
 * returns ChatUi.UNIT. For an index outside 0 to 11, invoke returns a random Integer instead.
 */
package app.ui;

import android.widget.TextView;

import net.garmerio.userapp.R;

public final class TextAppearanceApplier extends LambdaBase implements ActionClickHandler {
    /**
     * Twelve shared instances cover indices 0 through 11, and several of them resolve to the same
     * style; they carry no state beyond the index.
     */
    public static final TextAppearanceApplier metaStrongPrimary = new TextAppearanceApplier(1, 0);
    public static final TextAppearanceApplier metaStrongSecondary = new TextAppearanceApplier(1, 1);
    public static final TextAppearanceApplier communityTitleOne = new TextAppearanceApplier(1, 2);
    public static final TextAppearanceApplier communityTitleTwo = new TextAppearanceApplier(1, 3);
    public static final TextAppearanceApplier communityTitleThree = new TextAppearanceApplier(1, 4);
    public static final TextAppearanceApplier communityTitleFour = new TextAppearanceApplier(1, 5);
    public static final TextAppearanceApplier communityTitleFive = new TextAppearanceApplier(1, 6);
    public static final TextAppearanceApplier communityTitleSix = new TextAppearanceApplier(1, 7);
    public static final TextAppearanceApplier displayStyle = new TextAppearanceApplier(1, 8);
    public static final TextAppearanceApplier communityTitleSeven = new TextAppearanceApplier(1, 9);
    public static final TextAppearanceApplier communityTitleEight = new TextAppearanceApplier(1, 10);
    public static final TextAppearanceApplier communityTitleNine = new TextAppearanceApplier(1, 11);
    public final int styleIndex;

    /**
     * arity is passed to LambdaBase; each instance defined here uses 1, matching invoke's single
     * argument.
     */
    public TextAppearanceApplier(int arity, int styleIndex) {
        super(arity);
        this.styleIndex = styleIndex;
    }

    @Override 
    public final Object invoke(Object it) {
        // The argument is cast to TextView before the null check, so a non-TextView argument fails
        // with ClassCastException.
        switch (this.styleIndex) {
            case 0: {
                TextView textView = (TextView) it;
                KotlinIntrinsics.checkNotNullParameter(textView, "it");
                // Indices 0 and 1 both apply YuleTextMetaStrong.
                textView.setTextAppearance(R.style.YuleTextMetaStrong);
                return ChatUi.UNIT;
            }
            case 1: {
                TextView textView = (TextView) it;
                KotlinIntrinsics.checkNotNullParameter(textView, "it");
                textView.setTextAppearance(R.style.YuleTextMetaStrong);
                return ChatUi.UNIT;
            }
            case 2: {
                TextView textView = (TextView) it;
                KotlinIntrinsics.checkNotNullParameter(textView, "it");
                // Indices 2 to 7 and 9 to 11 all apply YuleCommunityTextTitle, so they differ only
                // by instance.
                textView.setTextAppearance(R.style.YuleCommunityTextTitle);
                return ChatUi.UNIT;
            }
            case 3: {
                TextView textView = (TextView) it;
                KotlinIntrinsics.checkNotNullParameter(textView, "it");
                textView.setTextAppearance(R.style.YuleCommunityTextTitle);
                return ChatUi.UNIT;
            }
            case 4: {
                TextView textView = (TextView) it;
                KotlinIntrinsics.checkNotNullParameter(textView, "it");
                textView.setTextAppearance(R.style.YuleCommunityTextTitle);
                return ChatUi.UNIT;
            }
            case 5: {
                TextView textView = (TextView) it;
                KotlinIntrinsics.checkNotNullParameter(textView, "it");
                textView.setTextAppearance(R.style.YuleCommunityTextTitle);
                return ChatUi.UNIT;
            }
            case 6: {
                TextView textView = (TextView) it;
                KotlinIntrinsics.checkNotNullParameter(textView, "it");
                textView.setTextAppearance(R.style.YuleCommunityTextTitle);
                return ChatUi.UNIT;
            }
            case 7: {
                TextView textView = (TextView) it;
                KotlinIntrinsics.checkNotNullParameter(textView, "it");
                textView.setTextAppearance(R.style.YuleCommunityTextTitle);
                return ChatUi.UNIT;
            }
            case 8: {
                TextView textView = (TextView) it;
                KotlinIntrinsics.checkNotNullParameter(textView, "it");
                // Index 8 is the only one that applies YuleTextDisplay.
                textView.setTextAppearance(R.style.YuleTextDisplay);
                return ChatUi.UNIT;
            }
            case 9: {
                TextView textView = (TextView) it;
                KotlinIntrinsics.checkNotNullParameter(textView, "it");
                textView.setTextAppearance(R.style.YuleCommunityTextTitle);
                return ChatUi.UNIT;
            }
            case 10: {
                TextView textView = (TextView) it;
                KotlinIntrinsics.checkNotNullParameter(textView, "it");
                textView.setTextAppearance(R.style.YuleCommunityTextTitle);
                return ChatUi.UNIT;
            }
            case 11: {
                TextView textView = (TextView) it;
                KotlinIntrinsics.checkNotNullParameter(textView, "it");
                textView.setTextAppearance(R.style.YuleCommunityTextTitle);
                return ChatUi.UNIT;
            }
            default: {
                // The argument only goes through the null check here and is not cast.
                KotlinIntrinsics.checkNotNullParameter(it, "it");
                int low = 65536;
                kotlin.random.Random.Default.getClass();
                // nextInt returns 0 up to 2147418111, so adding 65536 gives a value from 65536 to
                // 2147483647, Integer.MAX_VALUE, with no overflow.
                return kotlin.random.Random.Default.nextInt(2147418112) + low;
            }
        }
    }
}
