// Stand-in for the payment client library's handler of the texts a pin pad asks to show.
package br.com.jaldazo.sitef.android;

public interface PPMessageHandler {
    void handleNotifyMessage(String message);
}
