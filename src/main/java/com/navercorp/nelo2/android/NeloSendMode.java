/*
 * An enum without constants, so no value of it exists.
 */
package com.navercorp.nelo2.android;

public enum NeloSendMode {
}
