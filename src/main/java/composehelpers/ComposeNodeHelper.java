package composehelpers;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;

import kotlin.jvm.functions.Function2;

/**
 * The node updates of Compose's inline Layout, for bodies that open their layout nodes by hand.
 * ComposeUiNode is published to compiled inline code but not to Kotlin callers, so this is Java.
 */
public final class ComposeNodeHelper
{
    private ComposeNodeHelper() {
    }

    /** Sets the measure policy and the composition locals on the current node; returns the key-hash setter. */
    public static Function2 applyPolicyAndLocals(Object companion, Composer composer, MeasurePolicy policy,
                                                 Composer localsComposer, CompositionLocalMap locals) {
        ComposeLayouts.set(composer, policy, ComposeUiNode.Companion.getSetMeasurePolicy());
        ComposeLayouts.set(localsComposer, locals, ComposeUiNode.Companion.getSetResolvedCompositionLocals());
        return ComposeUiNode.Companion.getSetCompositeKeyHash();
    }

    /** Remembers hash and hands value to the node through setter. */
    public static void applyCompositeKeyHash(Function2 setter, int hash, Composer composer, int value) {
        composer.updateRememberedValue(hash);
        composer.apply(value, setter);
    }
}
