/*
 * An enum with exactly two constants, BLOCK_YES and BLOCK_NO.
 */
package com.gallevio.baselib.sns.data;

public enum BlockState { BLOCK_YES, BLOCK_NO }
