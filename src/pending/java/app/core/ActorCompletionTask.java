package app.core;

import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

import kotlinx.coroutines.channels.Channel;
import kotlinx.coroutines.channels.ChannelResult;

/**
 * Kind 3 of TaskLambda, split out of it: the completion handler of DataStore's SimpleActor (the
 * actor copy is RequestActor): it hands the error on, closes the message channel and drains what
 * is still buffered. It calls the channel's Kotlin-mangled members (tryReceive, getOrNull), and
 * nothing in the tree constructs it; the build has DataStore, whose actor runs its own. Waits;
 * see the README.
 */
public final class ActorCompletionTask extends Lambda implements ValueFunction {
	public final Object secondary;
	public final Object primary;
	public final Object extra;

	@Override
	public final Object invoke(final Object o) {
		final Unit instance = Unit.INSTANCE;
		Object extra = this.extra;
		Object secondary = this.secondary;
		Object primary = this.primary;
		switch (3) {
			case 3: {
				final Throwable t = (Throwable) o;
				((ValueFunction) secondary).invoke(t);
				// The error goes to the callback first. The channel is then closed with it, and
				// the elements still buffered are drained.
				final MediaStateManager mediaStateManager = (MediaStateManager) primary;
				((Channel) mediaStateManager.helper).close(t);
				// Hands every element still buffered in the closed channel to the callback.
				do {
					final Object element = ChannelResult.getOrNull_impl(((Channel) mediaStateManager.helper).tryReceive_PtdJZtk());
					if (element == null) {
						secondary = null;
					}
					else {
						((BinaryFunction) extra).invoke(element, t);
						secondary = instance;
					}
				} while (secondary != null);
				return instance;
			}
		}
	}

	/**
	 * Kind 3 constructor. Defaults.INSTANCE becomes the per-element callback used when the channel
	 * is drained.
	 */
	public ActorCompletionTask(final DeleteMessageCallback secondary, final MediaStateManager primary) {
		super(1);
		this.secondary = secondary;
		this.primary = primary;
		this.extra = Defaults.INSTANCE;
	}
}
