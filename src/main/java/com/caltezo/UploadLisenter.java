/*
 * Empty interface for upload callbacks; it declares no methods.
 */
package com.caltezo;

public interface UploadLisenter {

}
