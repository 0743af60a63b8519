/*
 * Callback typed to String, the result type StringRequest produces.
 */
package com.gallevio.baselib.network;

public interface StringCallback extends Callback<String> {

}
