/*
 * Plain mutable holder pairing a RecyclerView with a loading flag and three int state fields.
 */
package app.core;

import androidx.recyclerview.widget.RecyclerView;

public final class RecyclerViewState {
    public boolean loading;
    public int pauseDeviceState;
    public int pauseMediaState;
    public RecyclerView recyclerView;
    public int state;
}
