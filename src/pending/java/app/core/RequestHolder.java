/*
 * Wraps a MediaStateManager built from the given params, helper and state; cache and tag are extra
 * slots that start null.
 */
package app.core;

public final class RequestHolder {
 public Object cache;
 public Object tag;
 public final MediaStateManager request;

 public RequestHolder(RequestParams params, RequestHelper helper, RequestState state) {
	MediaStateManager manager = new MediaStateManager();
	manager.params = params;
	manager.context = "";
	manager.helper = helper;
	manager.state = state;
	this.request = manager;
 }
}
