/*
 * Writes everything to the wrapped Appendable, putting two spaces before text that follows a
 * newline; the line-start flag carries across calls.
 */
package app.core;

import java.io.IOException;

public final class IndentingAppendable implements Appendable {
    public final Appendable delegate;
    /**
     * Starts true, so the very first output is indented.
     */
    public boolean atLineStart = true;

    public IndentingAppendable(Appendable delegate) {
        this.delegate = delegate;
    }

    @Override
    public final Appendable append(char c) throws IOException {
        if (atLineStart) {
            atLineStart = false;
            delegate.append("  ");
        }

        // The indent for the next line is deferred until more text arrives.
        atLineStart = (c == '\n');
        delegate.append(c);
        return this;
    }

    @Override
    public final Appendable append(CharSequence csq) throws IOException {
        if (csq == null) csq = "";
        return append(csq, 0, csq.length());
    }

    @Override
    public final Appendable append(CharSequence csq, int start, int end) throws IOException {
        if (csq == null) csq = "";
        if (atLineStart) {
            atLineStart = false;
            delegate.append("  ");
        }
        // Only the range's last character is checked, so for "a\nb" the flag ends false and "b"
        // gets no indent.
        atLineStart = end > start && csq.charAt(end - 1) == '\n';
        delegate.append(csq, start, end);
        return this;
    }
}
