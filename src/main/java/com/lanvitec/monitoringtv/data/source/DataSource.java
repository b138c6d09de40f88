/*
 * Declares DataSource as a public interface with no methods to implement.
 */
package com.lanvitec.monitoringtv.data.source;

public interface DataSource {

}
