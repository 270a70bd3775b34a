/*
 * Runnable that passes its stored dispatcher and Exception to one of two static EventDispatcher
 * methods: kind 0 selects ag, any other kind selects aj.
 */
package app.core;

import androidx.media3.exoplayer.audio.AudioRendererEventListener;

public final class AudioDispatchTask implements Runnable {

 /**
  * Only the value 0 is distinguished by run; every other value takes the default branch.
  */
 public final int kind;
 public final AudioRendererEventListener.EventDispatcher dispatcher;
 public final Exception e;

 public AudioDispatchTask(AudioRendererEventListener.EventDispatcher dispatcher, Exception e, int kind) {
	this.kind = kind;
	this.dispatcher = dispatcher;
	this.e = e;
 }

 @Override
 public final void run() {
	switch (this.kind) {
	case 0:
	 AudioRendererEventListener.EventDispatcher.ag(this.dispatcher, this.e);
	 return;
	default:
	 AudioRendererEventListener.EventDispatcher.aj(this.dispatcher, this.e);
	 return;
	}
 }
}
