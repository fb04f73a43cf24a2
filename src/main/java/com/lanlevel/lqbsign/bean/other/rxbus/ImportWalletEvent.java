/*
 * Empty marker type; an instance carries no data, so only its class tells receivers what happened.
 */
package com.lanlevel.lqbsign.bean.other.rxbus;

public class ImportWalletEvent {
}
