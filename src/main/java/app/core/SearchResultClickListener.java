/*
 * Handles clicks on the search screen, where one listener class serves several controls and the
 * integer code fixed at construction picks the behaviour. Codes 0 to 3 move focus or leave the
 * screen, and code 4 starts the movie player for the fragment's current film. Any other code
 * toggles that film as a favorite unless its category counts as adult. Every value it reads or
 * changes lives on the owning fragment.
 */
package app.core;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.renmerix.mooda.tv.R;
import com.renmerix.mooda.tv.activities.MainActivity;
import com.renmerix.mooda.tv.activities.MoviePlayerActivity;
import com.renmerix.mooda.tv.utils.NativeUtils;

import java.util.List;

public final class SearchResultClickListener implements View.OnClickListener {
    /**
     * Chosen once per listener, so each button gets its own instance with its own code.
     */
    public final int action;
    public final ModernSearchFragment fragment;

    public SearchResultClickListener(ModernSearchFragment modernSearchFragment, int i) {
        this.action = i;
        this.fragment = modernSearchFragment;
    }

    @Override
    public final void onClick(View view) {
        FavoritesManager target = null;
        switch (this.action) {
            case 0:

                // Falls back to the language selector when the fragment has no first focus view.
                View focusTarget = fragment.firstFocusView;
                if (focusTarget == null) {
                    FrameLayout frameLayout = fragment.langSelector;
                    focusTarget = frameLayout != null ? frameLayout : null;
                }
                focusTarget.requestFocus();
                return;
            case 1:

                this.fragment.focusKeyboard();
                return;
            case 2:

                this.fragment.focusKeyboard();
                return;
            case 3:

                this.fragment.exitToVod();
                return;
            case 4:

                Film film = this.fragment.currentFilm;
                if (film == null) {
                    // The play action needs a selected film, so a missing one is only logged.
                    Log.e("ModernSearchFragment", "❌ expandedMovie is null!");
                    return;
                }
                // Proceeds only while the fragment is attached and has a context, because
                // requireContext below would otherwise throw.
                if (fragment.isAdded() && fragment.getContext() != null) {
                    String serverUrl = fragment.serverUrl;
                    String username = fragment.username;
                    String password = fragment.password;

                    NativeUtils nativeUtils = NativeUtils.INSTANCE;
                    String streamId = String.valueOf(film.getStreamId());

                    // The URL is built from the fragment's server and login fields plus the film's
                    // stream id and container extension. The player also receives the name, the id
                    // and a Gson JSON copy of the whole film.
                    String videoUrl = nativeUtils.constructVodStreamUrl(serverUrl, username, password, streamId, film.getContainerExtension());
                    Intent intent = new Intent(fragment.requireContext(), (Class<?>) MoviePlayerActivity.class);
                    intent.putExtra("movie_url", videoUrl);
                    intent.putExtra("movie_name", film.getName());
                    intent.putExtra("stream_id", film.getStreamId());
                    intent.putExtra("movie_object", new Gson().toJson(film));
                    FragmentActivity activity = fragment.getActivity();
                    // The starting flag is set on the host activity before launch and cleared if
                    // startActivity throws, so it stays set only when the launch call returns
                    // normally.
                    MainActivity mainActivity = activity instanceof MainActivity ? (MainActivity) activity : null;
                    if (mainActivity != null) {
                        mainActivity.setMoviePlayerStarting(true);
                    }
                    try {
                        fragment.startActivity(intent);
                        return;
                    } catch (Exception e) {
                        if (mainActivity != null) {
                            mainActivity.setMoviePlayerStarting(false);
                        }
                        Log.e("ModernSearchFragment", "Unable to open movie player", e);
                        return;
                    }
                }
                return;
            default:

                Film film2 = this.fragment.currentFilm;
                if (film2 != null) {
                    List list = ContentPolicy.adultKeywords;


                    // Adult-category films can be neither added nor removed. The short toast
                    // (duration 0) reports the refusal and the favorites stay unchanged.
                    if (ContentPolicy.isAdultCategory(fragment.requireContext(), film2.getCategoryId())) {
                        Toast.makeText(fragment.getContext(), fragment.getString(R.string.favorite_restricted_adult), 0).show();
                        return;
                    }
                    FavoritesManager favoritesManager = fragment.favorites;
                    if (favoritesManager == null) {
                        favoritesManager = null;
                    }
                    int favoriteId = film2.getStreamId();

                    // Favorites are checked by stream id: a film already present is removed,
                    // otherwise it is added, which makes this button a toggle.
                    if (favoritesManager.containsCategory(favoriteId)) {
                        FavoritesManager favoritesManager2 = fragment.favorites;
                        if (favoritesManager2 != null) {
                            target = favoritesManager2;
                        }
                        int removedId = film2.getStreamId();

                        target.removeCategory(removedId);
                        // Flags that favorites changed, then redraws the button to match the new
                        // state.
                        fragment.refreshPending = true;
                        fragment.updateFavoriteButton();
                        Toast.makeText(fragment.getContext(), fragment.getString(R.string.favorite_removed), 0).show();
                        return;
                    }
                    FavoritesManager favoritesManager3 = fragment.favorites;
                    if (favoritesManager3 != null) {
                        target = favoritesManager3;
                    }
                    target.addFavorite(film2);
                    // Same follow-up as the removal branch, with the "added" message.
                    fragment.refreshPending = true;
                    fragment.updateFavoriteButton();
                    Toast.makeText(fragment.getContext(), fragment.getString(R.string.favorite_added), 0).show();
                    return;
                }
                return;
        }
    }
}
