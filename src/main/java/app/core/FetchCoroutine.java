/*
 * Applies a fetched list to a ModernVodFragment as a two-argument suspend lambda. invoke builds a
 * fresh copy through create and runs invokeSuspend, which writes the list and selection into the
 * fragment's cached fields only when isSameSelection still matches the captured view and three
 * keys. It then refreshes favorites and movies if the fragment is attached.
 */
package app.core;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import android.os.SystemClock;
import android.view.View;

import java.util.List;

import kotlinx.coroutines.CoroutineScope;

public final class FetchCoroutine extends SuspendLambda implements BinaryFunction {
   public final String name;
   public final CategoryProvider target;
   public final View view;
   public final ModernVodFragment fragment;
   public final String firstKey;
   public final String secondKey;
   public final String thirdKey;
   public final List items;

   public FetchCoroutine(ModernVodFragment fragment, List items, String name, CategoryProvider target, View view, String firstKey, String secondKey, String thirdKey, Continuation completion) {
      super(2, completion);
      this.fragment = fragment;
      this.items = items;
      this.name = name;
      this.target = target;
      this.view = view;
      this.firstKey = firstKey;
      this.secondKey = secondKey;
      this.thirdKey = thirdKey;
   }

   @Override
   public final Object invokeSuspend(Object $result) {
      // Rethrows a failure passed in as the resume value before any fragment state is touched.
      ResultKt.throwOnFailure($result);
      // Skipping the write when the selection has changed keeps a late result from overwriting
      // state for a newer choice.
      if (ModernVodFragment.isSameSelection(this.view, this.fragment, this.firstKey, this.secondKey, this.thirdKey)) {
         this.fragment.cachedFilms = this.items;
         this.fragment.cachedReplacement = new SelectedItem(this.name, this.target);
         this.fragment.cachedFavorites = this.items;
         this.fragment.favoritesLoaded = true;
         this.fragment.lastClickTime = SystemClock.elapsedRealtime();
         // The caches and timestamp are updated even when the fragment is detached; only the two
         // refresh calls need it added.
         if (this.fragment.isAdded()) {
            this.fragment.refreshFavorites();
            this.fragment.refreshMovies();
         }
      }

      return Unit.INSTANCE;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new FetchCoroutine(this.fragment, this.items, this.name, this.target, this.view, this.firstKey, this.secondKey, this.thirdKey, completion);
   }

   @Override
   public final Object invoke(Object p1, Object p2) {
      // create passes the same captured values along with the new continuation; the scope argument
      // itself is not kept.
      FetchCoroutine coroutine = (FetchCoroutine)this.create((CoroutineScope)p1, (Continuation)p2);
      Unit unit = Unit.INSTANCE;
      coroutine.invokeSuspend(unit);
      return unit;
   }
}
