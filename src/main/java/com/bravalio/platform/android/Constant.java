/*
 * Builds its lookup tables once, in the static block, when the class is first used. Screens read a
 * text as Constant.tips.get(Xinyd.LANG).get(key). Xinyd.LANG must name one of the outer keys, and
 * the key must exist in that inner map, or the lookup yields null.
 */
package com.bravalio.platform.android;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's fixed texts and settings: the tips shown to the player, per language, the currency
 * labels by currency index, and Coda's payment settings.
 */
public class Constant {

	/** Label of each currency index the amounts use: 0 and 1 are Taiwan dollars, 6 and 7 rupiah. */
	public static final String[] CURRENCY_NAME = { "TWD", "NT$", "", "", "", "", "Rp", "IDR" };

	public static final String IDN_API_KEY = "CODA_API_KEY_PLACEHOLDER";
	/** ISO 3166 numeric code of Indonesia. */
	public static final short IDN_COUNTRY_CODE = 360;
	/** ISO 4217 numeric code of the rupiah. */
	public static final short IDN_CURRENCY_CODE = 360;
	public static final String ENVIRONMENT = "Sandbox";

	/**
	 * Only the reference is final; the outer HashMap and its inner maps stay mutable. The outer
	 * keys are "indo", which is the default of Xinyd.LANG, and "TWD".
	 */
	public static final Map<String, Map<String, String>> tips = new HashMap<String, Map<String, String>>();

	static {
		// Keys are matched exactly as written, including spellings such as comfirmPassword,
		// logining and registing, so callers must reuse them verbatim, as Navigate does with
		// logining.
		Map<String, String> indo = new HashMap<String, String>();
		indo.put("title", "Hapus akun");
		indo.put("message", "Hapus akun ini dari perangkat?");
		indo.put("ok", "OK");
		indo.put("cancel", "Batal");
		indo.put("login", "Masuk");
		indo.put("logining", "Sedang masuk...");
		indo.put("loginFailed", "Gagal masuk, periksa nama akun dan kata sandi");
		indo.put("regist", "Daftar");
		indo.put("registing", "Sedang mendaftar...");
		indo.put("registFailed", "Pendaftaran gagal, nama akun sudah dipakai");
		indo.put("registFailedDetail", "Pendaftaran gagal, nama akun sudah dipakai atau akun tamu tidak ditemukan");
		indo.put("inputUsername", "Nama akun");
		indo.put("inputPassword", "Kata sandi");
		indo.put("comfirmPassword", "Ulangi kata sandi");
		indo.put("usernameEmpty", "Nama akun tidak boleh kosong");
		indo.put("passwordEmpty", "Kata sandi tidak boleh kosong");
		indo.put("usernameLength", "Nama akun harus 6 sampai 50 karakter");
		indo.put("usernameInvalid", "Nama akun hanya boleh huruf, angka dan - . _ @ di tengah");
		indo.put("passwordInvalid", "Kata sandi harus 6 sampai 15 huruf atau angka");
		indo.put("passwordInconsistent", "Kedua kata sandi tidak sama");
		indo.put("networkError", "Kesalahan jaringan, coba lagi");
		indo.put("ensure_network", "Pastikan jaringan Anda tersambung");
		indo.put("exception", "Terjadi kesalahan, coba lagi");
		indo.put("initial_order_failed", "Gagal membuat pesanan");
		indo.put("initial_network_failed", "Gagal membuat pesanan, periksa jaringan Anda");
		indo.put("plzchangeanotherway", "Tidak ada paket di sini, silakan pilih cara pembayaran lain");
		indo.put("productYuanbao", "Diamond");
		indo.put("needgoogleplayservice", "Pembayaran ini memerlukan layanan Google Play");
		tips.put("indo", indo);

		// This table holds only the MyCard page texts. With Xinyd.LANG set to "TWD", the login
		// keys Navigate reads, such as login, regist and logining, come back null.
		Map<String, String> twd = new HashMap<String, String>();
		twd.put("mycard_card_title", "MyCard 點數卡");
		twd.put("mycard_card_input_card_id", "卡號");
		twd.put("mycard_card_input_card_id_hint", "請輸入卡號");
		twd.put("mycard_card_input_card_pwd", "密碼");
		twd.put("mycard_card_input_card_pwd_hint", "請輸入密碼");
		twd.put("mycard_card_input_card_commit", "確定");
		twd.put("mycard_back", "返回");
		twd.put("mycard_online_select_way", "請選擇付款方式");
		tips.put("TWD", twd);
	}
}
