/*
 * Step object whose kind fixes the target's type: 0 a View, 1 a StepScheduler, anything else a
 * TransitionGroup. onStep restores full transition alpha for kind 0, runs the target scheduler's
 * steps for kind 1, or counts down the group's startedCount and ends the transition at zero; each
 * case then reports completion to the calling scheduler. onStart acts only for kind 2.
 */
package app.core;

import android.view.View;

public final class TaskStep extends StepBase {
   public final int            kind;
   public Object               target;

   public TaskStep() {
      super();
      this.kind = 2;
   }

   public TaskStep(Object target, int kind) {
      super();
      this.kind = kind;
      this.target = target;
   }

   @Override
   public void onStart() {
      switch(this.kind) {
      case 2:
         TransitionGroup group = (TransitionGroup)this.target;
         // started guards against starting the group's animators twice.
         if(!group.started) {
            group.startAnimators();
            group.started = true;
         }
         return;
      default:
         return;
      }
   }

   @Override
   public final void onStep(StepScheduler scheduler) {
      switch(this.kind) {
      case 0:
         Base64Helper helper = ViewUtils2.impl;
         helper.setTransitionAlpha((View)this.target, 1.0F);
         helper.getClass();
         scheduler.notifyStepDone(this);
         return;
      case 1:
         ((StepScheduler)this.target).runSteps();
         scheduler.notifyStepDone(this);
         return;
      default:
         TransitionGroup transition = (TransitionGroup)this.target;
         int     count      = transition.startedCount;

         count--;
         transition.startedCount = count;
         // Example: startedCount 2 drops to 1 with no end; the next step takes it to 0, clears
         // started and calls endTransition.
         if (count == 0) {
            transition.started = false;
            transition.endTransition();
         }

         scheduler.notifyStepDone(this);
         return;
      }
   }
}
