/*
 * Supplies random values: a label made from a random UUID with its dashes removed, 32 hex
 * characters, and a code from 1 to 6 with rising odds.
 */
package com.elderix.sdk.ident;

import android.content.Context;

import java.util.Random;
import java.util.UUID;

import com.elderix.sdk.policy.NameProvider;

public final class SessionTokenProvider implements NameProvider {
   @Override
   public String getLabel(Context context) {
      return UUID.randomUUID().toString().replaceAll("-", "");
   }

   // Weighted bucket 1..6 picked from a roll in 1..10000
   @Override
   public int getCode() {
      Random random = new Random();
      int roll = random.nextInt(10000);
      int value = roll + 1;
      int bucket;
      // Bucket widths 100, 400, 500, 1500, 2500 and 5000 give 1, 4, 5, 15, 25 and 50 percent; roll
      // 4999 becomes 5000, bucket 5.
      if(value <= 100) {
         bucket = 1;
      } else if(value <= 500) {
         bucket = 2;
      } else if(value <= 1000) {
         bucket = 3;
      } else if(value <= 2500) {
         bucket = 4;
      } else if(value <= 5000) {
         bucket = 5;
      } else {
         bucket = 6;
      }

      return bucket;
   }
}
