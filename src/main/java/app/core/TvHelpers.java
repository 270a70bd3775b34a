package app.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmerix.mooda.tv.R;

import java.time.Instant;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.ResultKt;
import kotlin.internal.ProgressionUtilKt;

/**
 * Small shared helpers: result and index checks for the coroutine and list code, the last element
 * of a stepped range, text repair and dp conversion; the sports guide's event end and score rules;
 * the pages of the remote and time-shift guides.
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

    // An episode label such as "S01E02" or "S1 E2"
    private static final Pattern EPISODE_LABEL = Pattern.compile("\\bS(\\d{1,2})\\s*E(\\d{1,4})\\b", Pattern.CASE_INSENSITIVE);

    // A title that names the same episode twice keeps the first label; the repeats and the spaces
    // they leave go ("Show S01E02 S01E02" gives "Show S01E02")
    public static String removeDuplicateEpisodeLabel(String title) {
        Matcher matcher = EPISODE_LABEL.matcher(title);
        Set<String> seen = new HashSet<>();
        StringBuilder out = new StringBuilder();
        int kept = 0;
        while (matcher.find()) {
            String key = Integer.parseInt(matcher.group(1)) + "x" + Integer.parseInt(matcher.group(2));
            if (!seen.add(key)) {
                out.append(title, kept, matcher.start());
                kept = matcher.end();
            }
        }
        if (kept == 0) return title;
        out.append(title, kept, title.length());
        return out.toString().replaceAll("\\s+", " ").trim();
    }

    public static float dpToPxSmall(Context context, int dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    // A sports event's end: its finish time, else three hours after the start (a live score keeps it
    // running until fifteen minutes past its last update)
    public static long endSecond(SportsEvent event) {
        EpisodeDetails score = event.score;
        if (score != null && "finished".equals(score.getState()) && score.getEndedAt() != null) {
            return score.getEndedAt();
        }
        long end = event.start + 10_800L;
        if (score != null && "live".equals(score.getState()) && score.getUpdatedAt() + 900L > end) {
            end = score.getUpdatedAt() + 900L;
        }
        return end;
    }

    // The score a guide row shows: a live one updated within four hours, a final one for twelve
    // hours after the match ended; null shows the start time instead
    public static EpisodeDetails visibleStatus(SportsEvent event, Instant now) {
        EpisodeDetails score = event.score;
        if (score == null) {
            return null;
        }
        long seconds = now.getEpochSecond();
        if ("live".equals(score.getState())) {
            return seconds - score.getUpdatedAt() <= 14_400L ? score : null;
        }
        if ("finished".equals(score.getState())) {
            long ended = score.getEndedAt() != null ? score.getEndedAt() : score.getUpdatedAt();
            return seconds - ended <= 43_200L ? score : null;
        }
        return null;
    }

    // --- the step guides over the video: a page (int[] of its title and text) at a time, the remote
    // figure lighting the keys of step first + index; back and next page, the back key goes back
    // and on the first page puts the guide off, later and never close it (DialogChoiceAction)

    // Closes a guide once and hands its outcome (CompletionState or DismissReason) to onClose; a
    // second close (a key after a click) does nothing
    public static void dismissOnce(BooleanHolder closed, Dialog dialog, ValueFunction onClose, Object reason) {
        if (closed.value) {
            return;
        }
        closed.value = true;
        dialog.dismiss();
        onClose.invoke(reason);
    }

    // The time-shift guide's page step.value: 0 its introduction, then the pages; next on the last
    // finishes it, back and next are EpgStepAction
    public static void showTimeshiftGuideStep(ChannelState2 step, StepIndicatorView figure, LinearLayout progress,
            LinearLayout buttons, TextView title, TextView text, List pages, TextView next, TextView back,
            Activity activity, LinearLayout footer, BooleanHolder closed, Dialog dialog, ValueFunction onClose,
            int first) {
        int index = step.value;
        int[] page = index == 0
                ? new int[]{R.string.timeshift_guide_intro_title, R.string.timeshift_guide_intro_text}
                : (int[]) pages.get(index - 1);
        EpgStepAction backStep = new EpgStepAction(step, figure, progress, buttons, title, text, pages, next, back,
                activity, footer, closed, dialog, onClose, first);
        EpgStepAction nextStep = new EpgStepAction(step, pages, closed, dialog, onClose, figure, progress, buttons,
                title, text, next, back, activity, footer, first);
        showGuidePage(figure, first + index, title, text, page, next,
                index == pages.size() ? R.string.timeshift_guide_finish : R.string.timeshift_guide_next, nextStep,
                back, index > 0 ? R.string.timeshift_guide_back : 0, backStep);
        showGuideProgress(progress, index, pages.size() + 1, figure.accentColor);
    }

    // The remote tutorial's page step.value of pages (first is the first page's number); next on
    // the last completes it; the flags and layouts are the dialog's own
    public static void showStep(ChannelState2 step, BooleanHolder closed, Dialog dialog, ValueFunction onClose,
            ArrayList pages, StepIndicatorView figure, TextView title, Activity activity, TextView text,
            List dots, TextView next, TextView back, boolean cancelable, LinearLayout content,
            boolean closeButton, LinearLayout header, int first) {
        int index = step.value;
        boolean last = index == pages.size() - 1;
        showGuidePage(figure, first + index, title, text, (int[]) pages.get(index), next,
                last ? R.string.remote_tutorial_finish : R.string.remote_tutorial_next, () -> {
                    if (last) {
                        dismissOnce(closed, dialog, onClose, DismissReason.COMPLETED);
                    } else {
                        step.value++;
                        showStep(step, closed, dialog, onClose, pages, figure, title, activity, text, dots, next,
                                back, cancelable, content, closeButton, header, first);
                    }
                    return null;
                }, back, index > 0 ? R.string.back : 0, () -> {
                    step.value--;
                    showStep(step, closed, dialog, onClose, pages, figure, title, activity, text, dots, next, back,
                            cancelable, content, closeButton, header, first);
                    return null;
                });
        for (int i = 0; i < dots.size(); i++) {
            ((View) dots.get(i)).setBackground(guideDot(i == index, figure.accentColor));
        }
    }

    // Title, text and figure of a page; next with its label, back with its label (0 hides it)
    private static void showGuidePage(StepIndicatorView figure, int figureStep, TextView title, TextView text,
            int[] page, TextView next, int nextLabel, kotlin.jvm.functions.Function0 onNext, TextView back,
            int backLabel, kotlin.jvm.functions.Function0 onBack) {
        figure.setStep(figureStep);
        title.setText(page[0]);
        text.setText(page[1]);
        next.setText(nextLabel);
        next.setOnClickListener(v -> onNext.invoke());
        back.setVisibility(backLabel == 0 ? View.GONE : View.VISIBLE);
        if (backLabel != 0) {
            back.setText(backLabel);
        }
        back.setOnClickListener(v -> onBack.invoke());
        next.requestFocus();
    }

    // One dot per page, the shown one in the accent colour
    private static void showGuideProgress(LinearLayout progress, int index, int count, int accent) {
        while (progress.getChildCount() < count) {
            View dot = new View(progress.getContext());
            int size = (int) dpToPxSmall(progress.getContext(), 8);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMarginEnd(size);
            progress.addView(dot, params);
        }
        for (int i = 0; i < count; i++) {
            progress.getChildAt(i).setBackground(guideDot(i == index, accent));
        }
    }

    private static GradientDrawable guideDot(boolean current, int accent) {
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(current ? accent : 0xFF6B6B6B);
        return dot;
    }
}
