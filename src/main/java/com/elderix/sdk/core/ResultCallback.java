/*
 * Callback that receives either a result with an error code or a named campaign.
 */
package com.elderix.sdk.core;

import com.elderix.sdk.model.Campaign;

interface ResultCallback {
   void onResult(Object result, int errorCode);

   void onNamedResult(String name, Campaign campaign);
}
