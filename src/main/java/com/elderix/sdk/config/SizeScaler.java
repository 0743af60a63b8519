/*
 * Holds a width, a height and an array of sizes that the scaling methods rewrite in place.
 * computeRatio rounds width over height to two decimals and records which ScaleLevel bucket it
 * falls into. scaleSize and halveSize need sizes to be set first.
 */
package com.elderix.sdk.config;

import java.math.BigDecimal;

public class SizeScaler {
	protected static final int defaultLevel = ScaleLevel.RATIO_16_9;

	protected int width = 0;
	protected int height = 0;
	protected int level = SizeScaler.defaultLevel;
	protected float baseRatio = 1.0f;
	protected double scale = 1.0d;
	protected int[] sizes = null;

	// halve sizes without applying the base ratio
	protected boolean integerScale = false;

	public final int getWidth(){
		return width;
	}

	public final int getHeight(){
		return height;
	}

	protected final double computeRatio( int width, int height ){
		// Example: 1920x1080 gives 1.7777, rounded to 1.78, so RATIO_16_9; 1280x800 gives 1.60, so
		// RATIO_16_10.
		double ratio = (new BigDecimal( ( ( double ) width / ( double )height ) ) ).setScale( 2, BigDecimal.ROUND_HALF_UP   ).doubleValue();

		if (ratio>=1.78f){
			this.level =  ScaleLevel.RATIO_16_9;
		}
		else if (ratio>=1.67f){
			this.level = ScaleLevel.RATIO_5_3;
		}
		else if (ratio>=1.60d){
			this.level = ScaleLevel.RATIO_16_10;
		}
		else{
			this.level = ScaleLevel.RATIO_OTHER;
		}

		return ratio;
	}

	/**
	 * Truncates toward zero after scaling; for example 101 at scale 0.5 becomes 50.
	 */
	protected final void scaleSize( int index ){
		sizes[index] = (int) Math.floor(sizes[index] * scale);
	}

	protected final void halveSize( int index ){
		int size = sizes[index];
		if( integerScale ){
			sizes[index] = (int) Math.floor( ((float)size/2) );
		}else{
			if( scale >= 1 ){
				sizes[index] = (int) Math.floor( (((float)size/2))*baseRatio );
			}else{
				// For scale below 1 the result is damped toward 1: scale 0.5 gives offset 0.875,
				// so size 100 with baseRatio 1 becomes floor(50 × 0.875) = 43.
				double offset = (( scale + 1)/2 + 1)/2;
				sizes[index] = (int) Math.floor( (((float)size/2))*baseRatio*offset );
			}
		}
	}
}
