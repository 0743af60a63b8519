/*
 * Per-page record holding a fragment softly, so the garbage collector may reclaim it.
 */
package com.gallevio.cloudlib.sns.main;

import java.lang.ref.SoftReference;

final class FragmentHolder {
   boolean preloaded;
   SoftReference<MainBaseFragment> fragmentRef;
   int position;
   boolean visible;
}
