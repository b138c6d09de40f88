/*
 * Declares DownloadDataManager as a public class with no members.
 */
package com.lanvitec.monitoringtv.data;

public class DownloadDataManager {

}
