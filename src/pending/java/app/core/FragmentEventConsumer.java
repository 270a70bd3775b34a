/*
 * Routes one of four kinds of event to a FragmentManager; the kind fixed at construction decides
 * which type the accepted object is cast to and which manager method receives it. In every case
 * the call happens only while bj() returns true.
 */
package app.core;

import android.content.res.Configuration;

public final class FragmentEventConsumer implements Consumer2 {
   public final int kind;
   public final androidx.fragment.app.FragmentManager manager;

   public FragmentEventConsumer(androidx.fragment.app.FragmentManager manager, int flag) {
      this.kind = flag;
      this.manager = manager;
   }

   @Override
   public final void accept(Object object) {
      // Any kind other than 0, 1 or 2 falls to the default branch; an object of the wrong type for
      // the kind throws ClassCastException at the cast.
      switch(this.kind) {
         case 0:
            Configuration configuration = (Configuration)object;
            androidx.fragment.app.FragmentManager target = this.manager;
            if(target.bj()) {
               target.ah(false, configuration);
               return;
            }

            return;
         case 1:
            Integer layoutDirection = (Integer)object;
            androidx.fragment.app.FragmentManager frag = this.manager;
            // For kind 1, only the value 80 triggers al(false).
            if(frag.bj() && layoutDirection.intValue() == 80) {
               frag.al(false);
            }
            return;
         case 2:
            Postcondition4 info = (Postcondition4)object;
            androidx.fragment.app.FragmentManager frag2 = this.manager;
            if(frag2.bj()) {
               frag2.am(info.enabled, false);
               return;
            }

            return;
         default:
            ModeChangeInfo modeInfo = (ModeChangeInfo)object;
            androidx.fragment.app.FragmentManager target1 = this.manager;
            if(target1.bj()) {
               target1.ar(modeInfo.active, false);
            }
      }
   }
}
