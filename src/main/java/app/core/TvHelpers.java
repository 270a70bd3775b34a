package app.core;

import android.content.Context;

import kotlin.ResultKt;
import kotlin.internal.ProgressionUtilKt;

/**
 * Small shared helpers: result and index checks for the coroutine and list code, the last element
 * of a stepped range, text repair and dp conversion.
 */
public final class TvHelpers {
    private TvHelpers() {
    }

    // Rethrows the failure a coroutine was resumed with; a plain value passes
    public static void throwUnchecked(Object result) {
        ResultKt.throwOnFailure(result);
    }

    public static void checkElementIndex(int index, int size) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("index: " + index + ", size: " + size);
        }
    }

    public static void checkPositionIndexes(int fromIndex, int toIndex, int size) {
        if (fromIndex < 0 || toIndex > size) {
            throw new IndexOutOfBoundsException("fromIndex: " + fromIndex + ", toIndex: " + toIndex + ", size: " + size);
        }
        if (fromIndex > toIndex) {
            throw new IllegalArgumentException("fromIndex: " + fromIndex + " > toIndex: " + toIndex);
        }
    }

    // Last value reached from start by step without passing end
    public static int progressionLastElement(int start, int end, int step) {
        return ProgressionUtilKt.getProgressionLastElement(start, end, step);
    }

    public static String fixTurkishMojibake(String text) {
        return TextRepairKt.fixTurkishMojibake(text);
    }

    public static float dpToPxSmall(Context context, int dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
