/*
 * Describes one page switch: target position, whether it was selected, outgoing and incoming
 * fragments, and whether to animate. The package-visible constructor always sets animated to true;
 * only the private constructor can pass false.
 */
package com.gallevio.cloudlib.sns.main;

public final class FragmentSwitch {
   MainBaseFragment toFragment;
   MainBaseFragment fromFragment;
   int position;
   boolean animated;
   boolean selected;

   FragmentSwitch(int position, boolean selected, MainBaseFragment fromFragment,
         MainBaseFragment toFragment) {
      this(position, selected, fromFragment, toFragment, true);
   }

   private FragmentSwitch(int position, boolean selected, MainBaseFragment fromFragment,
         MainBaseFragment toFragment, boolean animated) {
      this.position = position;
      this.selected = selected;
      this.fromFragment = fromFragment;
      this.toFragment = toFragment;
      this.animated = animated;
   }
}
