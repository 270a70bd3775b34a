/*
 * A ListenerSet.Event that sends one kind of player-state notification to a listener. eventType
 * chooses which static SimpleBasePlayer method gets the stored state and the listener. ListenerSet
 * calls invoke once for each registered listener, so one event object fans the same state out to
 * all of them.
 */
package app.core;

import androidx.media3.common.Player;
import androidx.media3.common.SimpleBasePlayer;
import androidx.media3.common.util.ListenerSet;

public final class PlayerListenerEvent implements ListenerSet.Event
{
    /**
     * The same state object is passed to every listener this event reaches.
     */
    public final SimpleBasePlayer.State state;

    /**
     * Values 0 to 25 each select their own method; any other value, negative ones included, falls
     * to the default branch.
     */
    public final int eventType;


    public PlayerListenerEvent(SimpleBasePlayer.State state, int eventType)
    {
        this.eventType = eventType;
        this.state = state;
    }

    @Override
    public final void invoke(Object listener)
    {
        // Each case returns straight away, so only one method runs per listener.
        switch (eventType)
        {
            // The listener must be a Player.Listener; any other object makes the cast throw
            // ClassCastException.
            case 0: SimpleBasePlayer.bj(state, (Player.Listener) listener); return;
            case 1: SimpleBasePlayer.be(state, (Player.Listener) listener); return;
            case 2: SimpleBasePlayer.aj(state, (Player.Listener) listener); return;
            case 3: SimpleBasePlayer.ab(state, (Player.Listener) listener); return;
            case 4: SimpleBasePlayer.bu(state, (Player.Listener) listener); return;
            case 5: SimpleBasePlayer.cf(state, (Player.Listener) listener); return;
            case 6: SimpleBasePlayer.bo(state, (Player.Listener) listener); return;
            case 7: SimpleBasePlayer.av(state, (Player.Listener) listener); return;
            case 8: SimpleBasePlayer.bw(state, (Player.Listener) listener); return;
            case 9: SimpleBasePlayer.ai(state, (Player.Listener) listener); return;
            case 10: SimpleBasePlayer.bx(state, (Player.Listener) listener); return;
            case 11: SimpleBasePlayer.br(state, (Player.Listener) listener); return;
            case 12: SimpleBasePlayer.cg(state, (Player.Listener) listener); return;
            case 13: SimpleBasePlayer.ad(state, (Player.Listener) listener); return;
            case 14: SimpleBasePlayer.ax(state, (Player.Listener) listener); return;
            case 15: SimpleBasePlayer.cl(state, (Player.Listener) listener); return;
            case 16: SimpleBasePlayer.bc(state, (Player.Listener) listener); return;
            case 17: SimpleBasePlayer.ch(state, (Player.Listener) listener); return;
            case 18: SimpleBasePlayer.bt(state, (Player.Listener) listener); return;
            case 19: SimpleBasePlayer.bb(state, (Player.Listener) listener); return;
            case 20: SimpleBasePlayer.ce(state, (Player.Listener) listener); return;
            case 21: SimpleBasePlayer.ci(state, (Player.Listener) listener); return;
            case 22: SimpleBasePlayer.bp(state, (Player.Listener) listener); return;
            case 23: SimpleBasePlayer.ah(state, (Player.Listener) listener); return;
            case 24: SimpleBasePlayer.ak(state, (Player.Listener) listener); return;
            case 25: SimpleBasePlayer.aq(state, (Player.Listener) listener); return;
            // The default branch needs no return, since it is the last statement.
            default: SimpleBasePlayer.bn(state, (Player.Listener) listener);
        }
    }
}
