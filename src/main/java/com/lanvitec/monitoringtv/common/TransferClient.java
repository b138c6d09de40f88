/*
 * Declares an empty public class with no state or behavior.
 */
package com.lanvitec.monitoringtv.common;

public class TransferClient {

}
