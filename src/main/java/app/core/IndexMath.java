package app.core;

import kotlin.collections.SetsKt;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.FragmentManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.os.Process;
import android.os.StrictMode;
import android.os.Trace;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ReportFragment;
import com.google.common.base.Supplier;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.SecureRandom;
import java.util.Set;

import org.json.JSONObject;

public final class IndexMath {
    public static long TRACE_TAG_APP = 0L;
    public static Method sIsTagEnabled;
    public static void applyResponsiveLayout(View root, LinearLayout marginHolder, LinearLayout content,
            TextView title, TextView subtitle, LinearLayout buttonRow, boolean expanded) {
        if (computeSheetWidth(root, expanded) == null) {
            return;
        }
        Context context = root.getContext();
        ViewGroup.LayoutParams layoutParams = marginHolder.getLayoutParams();
        ViewGroup.MarginLayoutParams marginParams = layoutParams instanceof ViewGroup.MarginLayoutParams
                ? (ViewGroup.MarginLayoutParams) layoutParams : null;
        int marginStart = marginParams != null ? marginParams.getMarginStart() : 0;
        int availableWidth = AppHelper.getAvailableWidth(root.getContext(), root);
        int width = root.getWidth();
        if (width > 0 && width <= availableWidth) {
            availableWidth = width;
        }
        float density = root.getContext().getResources().getDisplayMetrics().density;
        int contentWidth = availableWidth - marginStart - (int) (16 * density + 0.5f);
        if (contentWidth < 1) {
            contentWidth = 1;
        }
        int height = root.getHeight();
        int availableHeight = height > 0 ? height : AppHelper.getAvailableHeight(root.getContext(), root);
        float fraction = availableWidth >= availableHeight ? 0.58f : 0.72f;
        int minTextWidth = (int) (220 * density + 0.5f);
        int textWidth = coerceInInt((int) (contentWidth * fraction), minTextWidth > contentWidth ? contentWidth : minTextWidth,
                Math.min(contentWidth, (int) (640 * density + 0.5f)));
        ViewGroup.LayoutParams contentParams = content.getLayoutParams();
        contentParams.width = contentWidth;
        content.setLayoutParams(contentParams);
        title.setMaxWidth(textWidth);
        subtitle.setMaxWidth(textWidth);
        ViewGroup.LayoutParams titleParams = title.getLayoutParams();
        if (titleParams != null) {
            titleParams.width = textWidth;
            title.setLayoutParams(titleParams);
        }
        ViewGroup.LayoutParams subtitleParams = subtitle.getLayoutParams();
        if (subtitleParams != null) {
            subtitleParams.width = textWidth;
            subtitle.setLayoutParams(subtitleParams);
        }
        float titleBase = AppHelper.getAvailableHeight(context, root);
        title.setTextSize(coerceInFloat(coerceInFloat(0.045f, 0.0f, 1.0f) * titleBase
                / floatAtLeast(context.getResources().getDisplayMetrics().scaledDensity, 1.0f), 14.0f, 20.0f));
        title.setMaxLines(2);
        float subtitleBase = AppHelper.getAvailableHeight(context, root);
        subtitle.setTextSize(coerceInFloat(coerceInFloat(0.031f, 0.0f, 1.0f) * subtitleBase
                / floatAtLeast(context.getResources().getDisplayMetrics().scaledDensity, 1.0f), 10.0f, 13.0f));
        subtitle.setMaxLines(!expanded ? 1 : 2);
        int rowHeight = (int) (48 * density + 0.5f);
        buttonRow.setGravity(Gravity.CENTER);
        int childCount = buttonRow.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = buttonRow.getChildAt(i);
            child.setMinimumHeight(rowHeight);
            ViewGroup.LayoutParams childParams = child.getLayoutParams();
            childParams.height = rowHeight;
            child.setLayoutParams(childParams);
        }
        ViewParent parent = buttonRow.getParent();
        View scroller = parent instanceof HorizontalScrollView ? (HorizontalScrollView) parent : null;
        if (scroller == null) {
            // Wrap the button row in a horizontal scroller so it can overflow.
            ViewParent rowParent = buttonRow.getParent();
            ViewGroup group = rowParent instanceof ViewGroup ? (ViewGroup) rowParent : null;
            if (group == null) {
                return;
            }
            int index = group.indexOfChild(buttonRow);
            ViewGroup.LayoutParams rowParams = buttonRow.getLayoutParams();
            group.removeView(buttonRow);
            HorizontalScrollView scrollView = new HorizontalScrollView(root.getContext());
            scrollView.setFillViewport(true);
            scrollView.setHorizontalScrollBarEnabled(true);
            scrollView.addView(buttonRow, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, rowHeight));
            rowParams.height = rowHeight;
            group.addView(scrollView, index, rowParams);
            scroller = scrollView;
        }
        scroller.setVisibility(buttonRow.getVisibility());
        scroller.setMinimumHeight(rowHeight);
        ViewGroup.LayoutParams scrollerParams = scroller.getLayoutParams();
        scrollerParams.height = rowHeight;
        scrollerParams.width = contentWidth;
        scroller.setLayoutParams(scrollerParams);
    }

    public static int checkAppPermission(Context context, String str) {
        int myPid = Process.myPid();
        int myUid = Process.myUid();
        String pkg = context.getPackageName();

        if (context.checkPermission(str, myPid, myUid) == -1) {
            return -1;
        }

        String op = AppOpsHelper.toAppOp(str);
        if (op == null) {
            return 0;
        }

        if (pkg == null) {
            String[] pkgs = context.getPackageManager().getPackagesForUid(myUid);
            if (pkgs == null || pkgs.length <= 0) {
                return -1;
            }
            pkg = pkgs[0];
        }

        int uid = Process.myUid();
        String pkg2 = context.getPackageName();
        int res;
        if (uid == myUid && ObjectUtils.equal(pkg2, pkg)) {
            if (Build.VERSION.SDK_INT >= 29) {
                AppOpsManager manager = AppOpsHelper2.getAppOpsManager(context);
                res = AppOpsHelper2.checkOp(manager, op, Binder.getCallingUid(), pkg);
                if (res == 0) {
                    res = AppOpsHelper2.checkOp(manager, op, myUid, AppOpsHelper2.getOpPackage(context));
                }
            } else {
                res = AppOpsHelper.noteOpQuietly(AppOpsHelper.getSystemServiceOf(context, AppOpsManager.class), op, pkg);
            }
        } else {
            res = AppOpsHelper.noteOpQuietly(AppOpsHelper.getSystemServiceOf(context, AppOpsManager.class), op, pkg);
        }

        return res == 0 ? 0 : -2;
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException unused) {
            }
        }
    }

    public static boolean isLegacyDefaultCapsule(JSONObject json, String sourceDefaultUid, String sourceNamedUid) {
        Set jsonKeys = kotlin.sequences.SequencesKt.toSet(kotlin.sequences.SequencesKt.asSequence(json.keys()));
        Set setOf = SetsKt.setOf(new String[]{"version", "mode", "sourceDefaultUid", "sourceNamedUid", "capsuleVersion"});
        return jsonKeys.equals(setOf) && isIntegralOne(json.opt("version")) && isIntegralOne(json.opt("capsuleVersion")) && ObjectUtils.equal(json.opt("mode"), "LEGACY_DEFAULT_AUTOMATIC") && ObjectUtils.equal(json.opt("sourceDefaultUid"), sourceDefaultUid) && ObjectUtils.equal(json.opt("sourceNamedUid"), sourceNamedUid);
    }

    private static boolean isIntegralOne(Object value) {
        return (value instanceof Integer || value instanceof Long) && ((Number) value).longValue() == 1L;
    }

    public static float floatAtLeast(float f, float f2) {
        return f < f2 ? f2 : f;
    }

    public static int intAtLeast(int i, int i2) {
        return i < i2 ? i2 : i;
    }

    public static long longAtLeast(long j, long j2) {
        return j < j2 ? j2 : j;
    }

    public static long longAtMost(long j, long j2) {
        return j > j2 ? j2 : j;
    }

    public static double coerceInDouble(double d, double d2, double d3) {
        if (d2 > d3) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + d3 + " is less than minimum " + d2 + ".");
        } else if (d < d2) {
            return d2;
        } else {
            return d > d3 ? d3 : d;
        }
    }

    public static float coerceInFloat(float f, float f2, float f3) {
        if (f2 > f3) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + f3 + " is less than minimum " + f2 + ".");
        } else if (f < f2) {
            return f2;
        } else {
            return f > f3 ? f3 : f;
        }
    }

    public static int coerceInInt(int i, int i2, int i3) {
        if (i2 > i3) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + i3 + " is less than minimum " + i2 + ".");
        } else if (i < i2) {
            return i2;
        } else {
            return i > i3 ? i3 : i;
        }
    }

    public static int coerceInRange(int i, IntRange intRange) {
        if (intRange.isEmpty()) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: " + intRange + '.');
        }
        return i < intRange.first ? intRange.first : i > intRange.last ? intRange.last : i;
    }

    public static long coerceInLong(long j, long j2, long j3) {
        if (j2 > j3) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + j3 + " is less than minimum " + j2 + ".");
        } else if (j < j2) {
            return j2;
        } else {
            return j > j3 ? j3 : j;
        }
    }

    public static boolean copyRawResourceToFile(File file, Resources resources, int i) {
        InputStream inputStream = null;
        try {
            inputStream = resources.openRawResource(i);
            return copyStreamToFile(inputStream, file);
        } finally {
            closeQuietly(inputStream);
        }
    }

    public static boolean copyStreamToFile(InputStream inputStream, File file) {
        StrictMode.ThreadPolicy allowThreadDiskWrites = StrictMode.allowThreadDiskWrites();
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file, false);
            byte[] buffer = new byte[1024];
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    return true;
                }
                fileOutputStream.write(buffer, 0, read);
            }
        } catch (IOException e) {
            Log.e("TypefaceCompatUtil", "Error copying resource contents to temp file: " + e.getMessage());
            return false;
        } finally {
            closeQuietly(fileOutputStream);
            StrictMode.setThreadPolicy(allowThreadDiskWrites);
        }
    }

    public static void removeLifecycleObserver(Activity activity, LifecycleObserver observer) {
        if (activity instanceof LifecycleOwner) {
            Lifecycle lifecycle = ((LifecycleOwner) activity).getLifecycle();
            if (lifecycle instanceof LifecycleRegistry) {
                ((LifecycleRegistry) lifecycle).removeObserver(observer);
            }
        }
    }

    public static SharedPreferences getAppPreferences(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", 4);
    }

    public static File createTempFontFile(Context context) {
        File cacheDir = context.getCacheDir();
        if (cacheDir == null) {
            return null;
        }
        String str = ".font" + Process.myPid() + "-" + Process.myTid() + "-";
        for (int i = 0; i < 100; i++) {
            File file = new File(cacheDir, str + i);
            try {
                if (file.createNewFile()) {
                    return file;
                }
            } catch (IOException unused) {
            }
        }
        return null;
    }

    public static TextLayoutParams getTextDirectionCompat(TextView textView) {
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= 28) {
            return new TextLayoutParams(textView.getTextMetricsParams());
        }
        TextPaint textPaint = new TextPaint(textView.getPaint());
        TextDirectionHeuristic textDirectionHeuristic = TextDirectionHeuristics.FIRSTSTRONG_LTR;
        int breakStrategy = textView.getBreakStrategy();
        int hyphenationFrequency = textView.getHyphenationFrequency();
        TextDirectionHeuristic heuristic;
        if (textView.getTransformationMethod() instanceof PasswordTransformationMethod) {
            heuristic = TextDirectionHeuristics.LTR;
        } else if (sdk >= 28 && (textView.getInputType() & 0xf) == 3) {
            // Phone input follows the direction of the locale's digits.
            byte directionality = Character.getDirectionality(LocaleFormats.getDecimalFormatSymbols(textView.getTextLocale()).getDigitStrings()[0].codePointAt(0));
            heuristic = directionality != 1 && directionality != 2 ? TextDirectionHeuristics.LTR
                    : TextDirectionHeuristics.RTL;
        } else {
            boolean rtl = textView.getLayoutDirection() == 1;
            switch (textView.getTextDirection()) {
                case 2:
                    heuristic = TextDirectionHeuristics.ANYRTL_LTR;
                    break;
                case 3:
                    heuristic = TextDirectionHeuristics.LTR;
                    break;
                case 4:
                    heuristic = TextDirectionHeuristics.RTL;
                    break;
                case 5:
                    heuristic = TextDirectionHeuristics.LOCALE;
                    break;
                case 6:
                    heuristic = TextDirectionHeuristics.FIRSTSTRONG_LTR;
                    break;
                case 7:
                    heuristic = TextDirectionHeuristics.FIRSTSTRONG_RTL;
                    break;
                default:
                    heuristic = rtl ? TextDirectionHeuristics.FIRSTSTRONG_RTL
                            : TextDirectionHeuristics.FIRSTSTRONG_LTR;
                    break;
            }
        }
        return new TextLayoutParams(textPaint, heuristic, breakStrategy, hyphenationFrequency);
    }

    public static Integer computeSheetWidth(View view, boolean z) {
        if (AppHelper.isTelevision(view.getContext()) || !AppHelper.isGlossyTvMode(view.getContext())) {
            return null;
        }
        Context context = view.getContext();
        DimensionRange holder = new DimensionRange(11, context, view);
        int available = AppHelper.getAvailableHeight(view.getContext(), view);
        int height = view.getHeight();
        if (height > 0 && height <= available) {
            available = height;
        }
        float fraction = z ? 0.5f : 0.33f;
        int maxPx = AppHelper.dpToPx(z ? 300 : 216, view.getContext());
        int min = Math.min(DimensionRange.resolveViewDimensionDefault(holder, fraction, 0.0f, 6), Math.min((int) (available * fraction), maxPx));
        return Integer.valueOf(min < 1 ? 1 : min);
    }

    public static void registerLifecycleDispatcher(Activity activity) {
        if (Build.VERSION.SDK_INT >= 29) {
            activity.registerActivityLifecycleCallbacks(new ReportFragment.LifecycleCallbacks());
        }
        FragmentManager fragmentManager = activity.getFragmentManager();
        if (fragmentManager.findFragmentByTag("androidx.lifecycle.LifecycleDispatcher.report_fragment_tag") == null) {
            fragmentManager.beginTransaction().add(new ReportFragment(), "androidx.lifecycle.LifecycleDispatcher.report_fragment_tag").commit();
            fragmentManager.executePendingTransactions();
        }
    }

    public static boolean isTraceEnabled() {
        try {
            if (sIsTagEnabled == null) {
                return Trace.isEnabled();
            }
        } catch (NoSuchMethodError | NoClassDefFoundError unused) {
            // Fall back to the reflective lookup below.
        }
        try {
            if (sIsTagEnabled == null) {
                TRACE_TAG_APP = Trace.class.getField("TRACE_TAG_APP").getLong(null);
                sIsTagEnabled = Trace.class.getMethod("isTagEnabled", Long.TYPE);
            }
            return ((Boolean) sIsTagEnabled.invoke(null, Long.valueOf(TRACE_TAG_APP))).booleanValue();
        } catch (Exception e) {
            if (e instanceof InvocationTargetException) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw ((RuntimeException) cause);
                }
                throw new RuntimeException(cause);
            }
            return false;
        }
    }

    public static boolean isLayoutRtl(View view) {
        return view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public static Button createStyledButton(Context context, String str, float textSizeSp, float cornerRadiusDp) {
        Button btn = new Button(context);
        btn.setText(str);
        btn.setTextSize(2, textSizeSp);
        btn.setTextColor(-1);
        btn.setAllCaps(true);
        btn.setPadding(0, 0, 0, 0);

        int color = -13421773;

        GradientDrawable gradient = new GradientDrawable();
        gradient.setCornerRadius(cornerRadiusDp * 4);
        gradient.setColor(color);

        btn.setBackground(gradient);

        btn.setFocusable(true);
        btn.setFocusableInTouchMode(false);

        btn.setMinWidth(0);
        btn.setMinHeight(0);
        btn.setMinimumWidth(0);
        btn.setMinimumHeight(0);

        return btn;
    }

    public static GridLayout.LayoutParams createGridLayoutParams(int row, int column, int colSpan, int cellSize, int spacing, float scaleFactor, Integer cellWidth, Integer cellHeight, Integer margin) {
        GridLayout.LayoutParams p = new GridLayout.LayoutParams();

        if (colSpan > 1) {
            if (cellWidth != null && margin != null) {
                int span = (colSpan - 1) * (margin * 2);
                p.width = cellWidth * colSpan + span;
            } else {
                p.width = (int) (spacing * scaleFactor * 2 * (colSpan - 1) + cellSize * scaleFactor * colSpan);
            }
        } else {
            p.width = cellWidth != null ? cellWidth : (int) (cellSize * scaleFactor);
        }

        p.height = cellHeight != null ? cellHeight : (int) (cellSize * scaleFactor);
        int m = margin != null ? margin : (int) (spacing * scaleFactor);
        p.setMargins(m, m, m, m);

        p.rowSpec = GridLayout.spec(row);
        p.columnSpec = GridLayout.spec(column, colSpan);

        return p;
    }

    public static Supplier wrapSerializable(Supplier supplier) {
        return ((supplier instanceof MemoizingSupplier) || (supplier instanceof SerializableWrapper)) ? supplier : (supplier instanceof Serializable) ? new SerializableWrapper(supplier) : new MemoizingSupplier(supplier);
    }

    public static MappedByteBuffer mapReadOnlyUri(Context context, Uri uri) {
        ContentResolver resolver = context.getContentResolver();
        try {
            ParcelFileDescriptor open = resolver.openFileDescriptor(uri, "r", null);
            if (open == null) {
                if (open != null) {
                    open.close();
                }
                return null;
            }
            MappedByteBuffer buffer;
            try {
                FileInputStream fileInputStream = new FileInputStream(open.getFileDescriptor());
                try {
                    FileChannel channel = fileInputStream.getChannel();
                    buffer = channel.map(FileChannel.MapMode.READ_ONLY, 0L, channel.size());
                } catch (Throwable error) {
                    try {
                        fileInputStream.close();
                    } catch (Throwable closeError) {
                        error.addSuppressed(closeError);
                    }
                    throw error;
                }
                fileInputStream.close();
            } catch (Throwable error) {
                try {
                    open.close();
                } catch (Throwable closeError) {
                    error.addSuppressed(closeError);
                }
                throw error;
            }
            open.close();
            return buffer;
        } catch (IOException unused) {
            return null;
        }
    }

    public static PorterDuff.Mode toPorterDuffMode(int i, PorterDuff.Mode mode) {
        if (i == 3) {
            return PorterDuff.Mode.SRC_OVER;
        }
        if (i == 5) {
            return PorterDuff.Mode.SRC_IN;
        }
        if (i == 9) {
            return PorterDuff.Mode.SRC_ATOP;
        }
        switch (i) {
            case 14:
                return PorterDuff.Mode.MULTIPLY;
            case 15:
                return PorterDuff.Mode.SCREEN;
            case 16:
                return PorterDuff.Mode.ADD;
            default:
                return mode;
        }
    }

    public static byte[] readAllBytes(InputStream input) throws IOException {
        int chunkSize = 4096;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[chunkSize];
        while (true) {
            int bytesRead = input.read(buffer, 0, chunkSize);
            if (bytesRead < 0) {
                break;
            }
            baos.write(buffer, 0, bytesRead);
        }
        return baos.toByteArray();
    }

    public static int readFully(InputStream input, byte[] buffer, int length) throws IOException {
        int totalBytes = 0;
        while (totalBytes < length) {
            int bytesRead = input.read(buffer, totalBytes, length - totalBytes);
            if (bytesRead < 0) {
                break;
            }
            totalBytes += bytesRead;
        }
        return totalBytes;
    }

    public static void saveMembershipLimit(Context context, String keyPart1, String keyPart2, String hash, String bodyRaw) {
        Integer limit = NumberParser.toIntOrNull(bodyRaw);
        if (limit == null || limit < 0) {
            return;
        }

        SharedPreferences.Editor editor = context.getSharedPreferences("mooda_playback_limit", 0).edit();
        SecureRandom random = CryptoUtils.RANDOM;

        String padded = hash + "\u0000" + keyPart1 + "\u0000" + keyPart2;
        String hashed = CryptoUtils.hash(padded);

        editor.putString("membership", hashed)
                .putInt("limit", limit)
                .putLong("checked", System.currentTimeMillis())
                .apply();
    }

    public static void setAutoSizeUniform(TextView view, int minSize, int maxSize) {
        if (Build.VERSION.SDK_INT >= 27) {
            view.setAutoSizeTextTypeUniformWithConfiguration(minSize, maxSize, 1, 2);
        } else if (view instanceof AutoSizeTextDelegate) {
            ((AutoSizeTextDelegate) view).setAutoSizeTextTypeUniformWithConfiguration(minSize, maxSize, 1, 2);
        }
    }

    public static void setFirstBaselineToTop(TextView textView, int i) {
        int top;
        androidx.core.util.Preconditions.checkArgumentNonnegative(i);
        if (Build.VERSION.SDK_INT >= 28) {
            textView.setFirstBaselineToTopHeight(i);
            return;
        }
        Paint.FontMetricsInt fontMetricsInt = textView.getPaint().getFontMetricsInt();
        if (textView.getIncludeFontPadding()) {
            top = fontMetricsInt.top;
        } else {
            top = fontMetricsInt.ascent;
        }
        if (i > Math.abs(top)) {
            textView.setPadding(textView.getPaddingLeft(), i + top, textView.getPaddingRight(), textView.getPaddingBottom());
        }
    }

    public static void setLastBaselineToBottom(TextView textView, int i) {
        int bottom;
        androidx.core.util.Preconditions.checkArgumentNonnegative(i);
        Paint.FontMetricsInt fontMetricsInt = textView.getPaint().getFontMetricsInt();
        if (textView.getIncludeFontPadding()) {
            bottom = fontMetricsInt.bottom;
        } else {
            bottom = fontMetricsInt.descent;
        }
        if (i > Math.abs(bottom)) {
            textView.setPadding(textView.getPaddingLeft(), textView.getPaddingTop(), textView.getPaddingRight(), i - bottom);
        }
    }

    public static void setLineHeightCompat(TextView textView, int i) {
        androidx.core.util.Preconditions.checkArgumentNonnegative(i);
        int fontMetricsInt = textView.getPaint().getFontMetricsInt(null);
        if (i != fontMetricsInt) {
            textView.setLineSpacing(i - fontMetricsInt, 1.0f);
        }
    }

    public static IndexRange toProgressionWithStep(int i, IntRange intRange) {
        if (i > 0) {
            return new IndexRange(intRange.first, intRange.last, intRange.step > 0 ? i : -i);
        }
        throw new IllegalArgumentException("Step must be positive, was: " + i + '.');
    }

    public static void writeLongLittleEndian(byte[] bytes, int i, long j) {
        bytes[i] = (byte) (j & 255);
        bytes[i + 1] = (byte) ((j >> 8) & 255);
        bytes[i + 2] = (byte) ((j >> 16) & 255);
        bytes[i + 3] = (byte) ((j >> 24) & 255);
        bytes[i + 4] = (byte) ((j >> 32) & 255);
        bytes[i + 5] = (byte) ((j >> 40) & 255);
        bytes[i + 6] = (byte) ((j >> 48) & 255);
        bytes[i + 7] = (byte) ((j >> 56) & 255);
    }

    // The readers of writeLongLittleEndian's layout: least significant byte first.
    public static int readIntLittleEndian(int offset, byte[] bytes) {
        return (bytes[offset] & 255) | ((bytes[offset + 1] & 255) << 8)
                | ((bytes[offset + 2] & 255) << 16) | ((bytes[offset + 3] & 255) << 24);
    }

    public static long readLongLittleEndian(int offset, byte[] bytes) {
        return (readIntLittleEndian(offset, bytes) & 0xFFFFFFFFL)
                | ((long) readIntLittleEndian(offset + 4, bytes) << 32);
    }

    public static IntRange rangeUntil(int startInclusive, int endExclusive) {
        return endExclusive <= Integer.MIN_VALUE ? IntRange.EMPTY : new IntRange(startInclusive, endExclusive - 1, 1);
    }

    public static ActionMode.Callback unwrapActionModeCallback(ActionMode.Callback callback) {
        return ((callback instanceof ActionModeCallbackWrapper) && Build.VERSION.SDK_INT >= 26) ? ((ActionModeCallbackWrapper) callback).wrapped : callback;
    }

    public static ActionMode.Callback wrapActionModeCallback(ActionMode.Callback callback, TextView textView) {
        return (Build.VERSION.SDK_INT < 26 || Build.VERSION.SDK_INT > 27 || (callback instanceof ActionModeCallbackWrapper) || callback == null) ? callback : new ActionModeCallbackWrapper(callback, textView);
    }

}
