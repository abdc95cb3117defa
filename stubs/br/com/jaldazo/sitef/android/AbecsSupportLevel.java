// Stand-in for the payment client library's ABECS protocol support levels of a pin-pad driver.
package br.com.jaldazo.sitef.android;

public enum AbecsSupportLevel {
    ABECS_SUPPORT_2_ENCRYPTED
}
