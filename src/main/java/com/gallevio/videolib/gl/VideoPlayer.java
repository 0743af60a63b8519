package com.gallevio.videolib.gl;

/**
 * A player that feeds VideoRenderer with decoded video. VideoRenderer only tells whether it has one
 * (its view size then stands for the video's size); it calls no member of it.
 */
public interface VideoPlayer
{
}
