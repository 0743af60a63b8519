package com.gallevio.cloudlib.sns.main;

import android.view.View;

/**
 * Forwards every click on the attached view to the fragment's back handling.
 */
final class MainBaseFragment$1 implements View.OnClickListener {
   MainBaseFragment$1(MainBaseFragment fragment) {
      this.fragment = fragment;
   }

   final MainBaseFragment fragment;

   @Override
   public final void onClick(View view) {
      this.fragment.onBackClick();
   }
}
