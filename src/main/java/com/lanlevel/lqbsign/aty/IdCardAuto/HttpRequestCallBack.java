/*
 * Callback contract: a success message string, or an error code with raw bytes.
 */
package com.lanlevel.lqbsign.aty.IdCardAuto;

public interface HttpRequestCallBack {
		public void onSuccess(String msg);
		public void onFailure(int error, byte[] msg);
	}
