// Stand-in for the Mimopay SDK's merchant key lookup (a billing service, not rebuilt here):
// it gives the key back, so the callers can build their Mimopay.
package com.mimopay.merchant;

public class Merchant {
	public static String get(boolean staging, String key) {
		return key;
	}
}
