// Stand-in for the printer vendor's ePOS2 SDK discovery filter, which can't be had: the caller
// builds it and hands it to Discovery.start; the stand-in filters nothing.
package com.epson.epos2.discovery;

public class FilterOption {
}
