/*
 * An interface with no methods, so implementing it requires nothing.
 */
package com.gallevio.cloudlib.sns.search;

public interface SearchCallback {
}
