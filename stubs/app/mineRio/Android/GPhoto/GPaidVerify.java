package mineRio.Android.GPhoto;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Stand-in for the app's purchase check (PayPal, VersionControl.PAID_BY_PALPAY),
 * a billing service that can't be had here. It answers unpaid: only a test's own
 * call to setPaidForTest makes it answer paid.
 */
public class GPaidVerify {
	public enum EnumUserType {
		emUserFree, emUserPaid
	}

	private static boolean sPaidForTest;
	private Context mContext;

	public GPaidVerify(Context context) {
		mContext = context;
	}

	public static void setPaidForTest(boolean paid) {
		sPaidForTest = paid;
	}

	public EnumUserType GetUserType() {
		return sPaidForTest ? EnumUserType.emUserPaid : EnumUserType.emUserFree;
	}

	public boolean IsChinaUser() {
		TelephonyManager tm = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		return "cn".equalsIgnoreCase(tm.getSimCountryIso());
	}
}
