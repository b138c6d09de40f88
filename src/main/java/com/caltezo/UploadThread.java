/*
 * Empty class with no fields or methods, so nothing uploads.
 */
package com.caltezo;

public class UploadThread {

}
