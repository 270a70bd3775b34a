/*
 * Routes key presses from several views of a ModernSearchFragment, with kind choosing which set of
 * rules applies. Each branch acts only on ACTION_DOWN (action 0) and returns true to consume the
 * key, or false to let Android pass it on. Back (4) either closes the search panel, exits to the
 * VOD screen, hides details or, on phone layouts, goes through handlePhoneBack, depending on kind.
 * D-pad up (19) usually restores the search container and focuses the keyboard grid. Branches read
 * controller state such as detailsVisible, isPhoneLayout and pendingFocus, and the default branch
 * also writes pendingFocus.
 */
package app.core;

import android.view.KeyEvent;
import android.view.View;

public final class KeyHandler implements View.OnKeyListener {
   public final int kind;
   public final ModernSearchFragment controller;

   public KeyHandler(ModernSearchFragment controller, int kind) {
      this.kind = kind;
      this.controller = controller;
   }

   @Override
   public boolean onKey(View v, int keyCode, KeyEvent event) {
      // kind is fixed at construction; any value other than 0 to 5 falls to the default branch.
      switch (this.kind) {
         case 0:
            if (event.getAction() == 0) {
               switch (keyCode) {
                  case 4:
                     // Back is consumed only when closeSearchPanel reports true; otherwise it
                     // breaks out and returns false, so normal back handling runs.
                     if (this.controller.closeSearchPanel()) {
                        return true;
                     }
                     break;
                  // D-pad up goes to the keyboard grid while details are shown, otherwise to the
                  // language selector.
                  case 19:
                     if (this.controller.detailsVisible) {
                        // hideDetails runs before showSearchContainer and the grid focus request,
                        // the same order used by kinds 4 and 5.
                        this.controller.hideDetails();
                        this.controller.showSearchContainer();
                        View grid = this.controller.keyboardGrid;
                        if (grid == null) {
                           grid = null;
                        }

                        grid.requestFocus();
                     } else {
                        View selector = this.controller.langSelector;
                        if (selector == null) {
                           selector = null;
                        }

                        selector.requestFocus();
                     }

                     return true;
               }
            }

            return false;
         case 1:
            // Only back is handled here; every other key is left unconsumed.
            if (event.getAction() == 0 && keyCode == 4) {
               this.controller.exitToVod();
               return true;
            }

            return false;
         case 2:
            if (event.getAction() == 0 && keyCode == 4) {
               View container = this.controller.searchContainer;
               if (container == null) {
                  container = null;
               }

               container.getVisibility();
               // On phone layouts back exits at once; otherwise it first closes details, and exits
               // only when the search container is visible (visibility 0 is View.VISIBLE).
               if (this.controller.isPhoneLayout()) {
                  this.controller.exitToVod();
                  return true;
               } else if (this.controller.detailsVisible) {
                  this.controller.hideDetails();
                  return true;
               } else {
                  View currentContainer = this.controller.searchContainer;
                  if (currentContainer == null) {
                     currentContainer = null;
                  }

                  if (currentContainer.getVisibility() == 0) {
                     this.controller.exitToVod();
                     return true;
                  }

                  // With details hidden and the container not visible, back is left to default
                  // handling.
                  return false;
               }
            }

            return false;
         case 3:
            if (event.getAction() == 0) {
               if (keyCode == 4) {
                  // On non-phone layouts back is not consumed, so it reaches other listeners or
                  // the activity.
                  if (!this.controller.isPhoneLayout()) {
                     return false;
                  }

                  this.controller.handlePhoneBack();
                  return true;
               } else if (keyCode == 19) {
                  this.controller.showSearchContainer();
                  this.controller.keyboardGrid.requestFocus();
                  return true;
               }
            }

            return false;
         case 4:
            if (event.getAction() == 0) {
               if (keyCode == 4) {
                  if (this.controller.isPhoneLayout()) {
                     this.controller.handlePhoneBack();
                     return true;
                  }

                  // Without the phone layout, back acts like up: details close and focus returns
                  // to the keyboard grid.
                  this.controller.hideDetails();
                  this.controller.showSearchContainer();
                  this.controller.keyboardGrid.requestFocus();
                  return true;
               }

               if (keyCode == 19) {
                  this.controller.hideDetails();
                  this.controller.showSearchContainer();
                  this.controller.keyboardGrid.requestFocus();
                  return true;
               }

               // Left (21) is consumed with no action, so focus cannot move left out of this view.
               if (keyCode == 21) {
                  return true;
               }
            }

            return false;
         case 5:
            if (event.getAction() == 0) {
               if (keyCode == 4) {
                  if (this.controller.isPhoneLayout()) {
                     this.controller.handlePhoneBack();
                     return true;
                  }

                  this.controller.hideDetails();
                  this.controller.showSearchContainer();
                  this.controller.keyboardGrid.requestFocus();
                  return true;
               }

               if (keyCode == 19) {
                  this.controller.hideDetails();
                  this.controller.showSearchContainer();
                  this.controller.keyboardGrid.requestFocus();
                  return true;
               }

               // Right (22) is swallowed the same way, matching kind 4's handling of left.
               if (keyCode == 22) {
                  return true;
               }
            }

            return false;
         default:
            if (event.getAction() == 0) {
               // Down (20) leaves the search panel only when pendingFocus is 2. It fades the panel
               // and posts a FocusRunnable to the results list, so the focus change runs after the
               // current event. It then sets pendingFocus to 3, so a second down skips this
               // branch.
               if (keyCode == 20 && this.controller.pendingFocus == 2) {
                  this.controller.fadeOutSearchPanel();
                  View recycler = this.controller.resultsRecycler;
                  if (recycler == null) {
                     recycler = null;
                  }

                  recycler.post(new FocusRunnable(this.controller, 4));
                  this.controller.pendingFocus = 3;
                  return true;
               } else if (keyCode == 47) {
                  this.controller.focusKeyboard();
                  return true;
               } else if (keyCode == 84) {
                  this.controller.focusKeyboard();
                  return true;
               } else if (keyCode == 19 && event.getRepeatCount() > 2) {
                  this.controller.focusKeyboard();
                  return true;
               }

               return false;
            }

            return false;
      }
   }
}
