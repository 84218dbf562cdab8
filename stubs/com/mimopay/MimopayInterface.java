// Stand-in for the Mimopay SDK's result callback (a billing service, not rebuilt here).
package com.mimopay;

import java.util.ArrayList;

public interface MimopayInterface {
	void onReturn(String status, ArrayList<String> info);
}
