package app.core;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Options;

import java.util.ArrayList;
import java.util.List;

/**
 * Several loaders registered for the same model and data classes, merged by LoaderRegistry: the
 * request is keyed by the first loader that answers, and its fetch tries each answering loader's
 * fetch in turn until one delivers data.
 */
public final class CompositeLoader implements ModelLoader {
    public final int kind;
    public final List<ModelLoader> loaders;
    public final Object pool;

    public CompositeLoader(int kind, List<ModelLoader> loaders, Object pool) {
        this.kind = kind;
        this.loaders = loaders;
        this.pool = pool;
    }

    @Override
    public RequestBundle buildLoadData(Object model, int width, int height, Options options) {
        Key key = null;
        ArrayList<ServiceCall> calls = new ArrayList<>();
        for (ModelLoader loader : loaders) {
            if (!loader.canHandle(model)) continue;
            RequestBundle data = loader.buildLoadData(model, width, height, options);
            if (data == null) continue;
            if (key == null) key = data.request;
            calls.add(data.options);
        }
        // No loader answered: no request.
        if (key == null) return null;
        return new RequestBundle(key, new ChainedCall(calls));
    }

    @Override
    public boolean canHandle(Object model) {
        for (ModelLoader loader : loaders) {
            if (loader.canHandle(model)) return true;
        }
        return false;
    }

    /** Runs the calls one after another: the first success is delivered, the last failure reported. */
    static final class ChainedCall implements ServiceCall, Callback3 {
        final List<ServiceCall> calls;
        int current;
        Priority2 priority;
        Callback3 callback;
        volatile boolean cancelled;

        ChainedCall(List<ServiceCall> calls) {
            this.calls = calls;
        }

        @Override
        public void enqueue(Priority2 priority, Callback3 callback) {
            this.priority = priority;
            this.callback = callback;
            calls.get(current).enqueue(priority, this);
            // Cancelled meanwhile: stop the call just started.
            if (cancelled) cancel();
        }

        @Override
        public void onSuccess(Object data) {
            if (data != null) {
                callback.onSuccess(data);
            } else {
                next(new IllegalStateException("No data"));
            }
        }

        @Override
        public void onError(Exception e) {
            next(e);
        }

        private void next(Exception e) {
            if (cancelled) return;
            if (current < calls.size() - 1) {
                current++;
                enqueue(priority, callback);
            } else {
                callback.onError(e);
            }
        }

        @Override
        public void cancel() {
            cancelled = true;
            for (ServiceCall call : calls) call.cancel();
        }

        // Releases what each call opened.
        @Override
        public void start() {
            for (ServiceCall call : calls) call.start();
        }

        @Override
        public int getCode() {
            return calls.get(0).getCode();
        }

        @Override
        public Class getType() {
            return calls.get(0).getType();
        }
    }
}
