package composehelpers;

import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.ColumnKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;

import java.util.Objects;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * The layout members that Compose publishes to its compiled inline code only (ComposeUiNode's
 * factory and setters, the column measure policy), for the crash screen's hand-opened columns.
 */
public final class ComposeLayouts
{
    private ComposeLayouts() {
    }

    public static Function0 nodeConstructor() {
        return ComposeUiNode.Companion.getConstructor();
    }

    public static Function2 setModifier() {
        return ComposeUiNode.Companion.getSetModifier();
    }

    /** Updater.set: a new node, or a value other than the remembered one, is remembered and applied. */
    public static void set(Composer composer, Object value, Function2 block) {
        if (composer.getInserting() || !Objects.equals(composer.rememberedValue(), value)) {
            composer.updateRememberedValue(value);
            composer.apply(value, block);
        }
    }

    public static MeasurePolicy columnMeasurePolicy(Arrangement.Vertical arrangement, Alignment.Horizontal alignment,
                                                    Composer composer, int changed) {
        return ColumnKt.columnMeasurePolicy(arrangement, alignment, composer, changed);
    }
}
