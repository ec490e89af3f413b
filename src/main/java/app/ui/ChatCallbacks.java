package app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.FunctionReferenceImpl;

import net.garmerio.userapp.MainActivity;

/**
 * A reference to a two-argument method of the main screen (Kotlin's bound function reference):
 * the native chat opens web links through it as openWebScreen(url, title).
 */
public final class ChatCallbacks extends FunctionReferenceImpl implements Function2 {

    public ChatCallbacks(int arity, Object receiver, Class owner, String name, String signature) {
        super(arity, receiver, owner, name, signature, 0);
    }

    @Override
    public final Object invoke(Object url, Object title) {
        ((MainActivity) this.receiver).openWebScreen((String) url, (String) title);
        return Unit.INSTANCE;
    }
}
