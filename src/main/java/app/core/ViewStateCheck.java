/*
 * Wraps a check as a Function0 that returns true only while the host still shows the given view
 * and tag, is not expanded and can play. The host's canPlay and searchActive flags must also still
 * equal the values captured at construction.
 */
package app.core;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import android.view.View;

public final class ViewStateCheck extends Lambda implements Function0 {
        public final ModernSeriesFragment host;
        public final View view;
        public final String tag;
        public final boolean canPlay;
        public final boolean searchActive;

        public ViewStateCheck(ModernSeriesFragment modernSeriesFragment, View view, String tag, boolean canPlay, boolean searchActive) {
            super(0);
            this.host = modernSeriesFragment;
            this.view = view;
            this.tag = tag;
            this.canPlay = canPlay;
            this.searchActive = searchActive;
        }

        @Override 
        public final Object invoke() {
            View view = this.view;
            String str = this.tag;
            ModernSeriesFragment modernSeriesFragment = this.host;
            // If the host's canPlay or searchActive has changed since this object was built, the
            // check returns false.
            return Boolean.valueOf(
                modernSeriesFragment.isCurrentView(view, str) &&
                !modernSeriesFragment.expanded &&
                modernSeriesFragment.canPlay &&
                modernSeriesFragment.canPlay == this.canPlay &&
                modernSeriesFragment.searchActive == this.searchActive
            );
        }
    }
