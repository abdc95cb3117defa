/*
 * Wraps the SDK's network printer search so lookups record failures in exceptionMessage and return
 * null instead of throwing. CreateSearchPrinter builds one searcher from a Context, and findAll
 * and every find overload forward to that same instance. Each call clears the message first, so it
 * reflects only the latest lookup.
 */
package br.com.miralor.prinolia;

import android.content.Context;
import android.util.Log;

import br.com.prinolia.android.miniprinter.NetworkPrinterInfo;
import br.com.prinolia.android.miniprinter.PrinterModel;
import br.com.prinolia.android.miniprinter.SearchPrinter;

import java.util.List;

public class PrinoliaSearchPrinterWrapper {
    private final String TAG = PrinoliaSearchPrinterWrapper.class.getName();
    //Message from exception
    private String exceptionMessage;
    public  String getExceptionMessage(){ return exceptionMessage;}
    /**
     * Returns exactly what getExceptionMessage returns.
     */
    public  String getExceptionMessage_(){ return getExceptionMessage();}
    //Objects for prinolia sdk
    private SearchPrinter searchPrinter;

    /***********************************************************************
     * Usuals functions
     */
    public void CreateSearchPrinter(Context context){
        exceptionMessage = "";
        try {
            // The searcher is built only once, so later calls ignore their Context. If the
            // constructor throws, the field stays null and the next call tries again.
            if (searchPrinter == null) {
                searchPrinter = new SearchPrinter(context);
            }
        } catch (Exception ex) {
            Log.e(TAG, "PrinoliaSearchPrinterWrapper.CreateSearchPrinter(Context)",ex);
            exceptionMessage = ex.getMessage();
        }
    }

    public List<NetworkPrinterInfo> findAll() {
        List<NetworkPrinterInfo> result = null;
        exceptionMessage = "";
        try {
            // Before CreateSearchPrinter has succeeded, searchPrinter is null and this call fails
            // inside the try.
            result = searchPrinter.findAll();
        } catch (Exception ex) {
            Log.e(TAG, "PrinoliaSearchPrinterWrapper.findAll()",ex);
            exceptionMessage = ex.getMessage();
        }
        // Null here means the lookup failed, so check exceptionMessage to tell it apart from a
        // list the search itself returned.
        return result;
    };

    public List<NetworkPrinterInfo> find(PrinterModel printerModel){
        List<NetworkPrinterInfo> result = null;
        exceptionMessage = "";
        try {
            result = searchPrinter.find(printerModel);
        } catch (Exception ex) {
            Log.e(TAG, "PrinoliaSearchPrinterWrapper.find(PrinterModel)",ex);
            exceptionMessage = ex.getMessage();
        }
        return result;
    };

    public NetworkPrinterInfo find(PrinterModel printerModel, String ipAddress){
        NetworkPrinterInfo result = null;
        exceptionMessage = "";
        try {
            // Looks up one printer by both model and address, and returns null if the call throws.
            result = searchPrinter.find(printerModel,ipAddress);
        } catch (Exception ex) {
            Log.e(TAG, "PrinoliaSearchPrinterWrapper.find(PrinterModel, String)",ex);
            exceptionMessage = ex.getMessage();
        }
        return result;
    };

    public NetworkPrinterInfo find(String ipAddress){
        NetworkPrinterInfo result = null;
        exceptionMessage = "";
        try {
            // Looks up by address alone. A null result comes with a recorded message when the call
            // failed.
            result = searchPrinter.find(ipAddress);
        } catch (Exception ex) {
            Log.e(TAG, "PrinoliaSearchPrinterWrapper.find(String)",ex);
            exceptionMessage = ex.getMessage();
        }
        return result;
    };
}
