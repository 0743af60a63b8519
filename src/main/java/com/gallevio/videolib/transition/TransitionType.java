/*
 * Transition kinds; TransitionPipeline uses ONE_LOVE as its default.
 */
package com.gallevio.videolib.transition;

public enum TransitionType
{
  OFF,  ONE_LOVE,  CHRISTMAS,  SHUFFLE,  POP,  PUSH,  FLOP,  COVER,  DISSOLVE,  FLICK,  Count,  S8;
}
