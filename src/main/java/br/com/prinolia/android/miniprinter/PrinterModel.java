package br.com.prinolia.android.miniprinter;

/**
 * The printer model.
 */
public enum PrinterModel {

    /**
     * MP 100-STH printer model.
     */
    MP100STH(100, "", "", ""),

    /**
     * MP 4200-TH printer model.
     */
    MP4200TH(4200, "", "", ""),

    /**
     * MP 4200-TH HUB printer model.
     */
    MP4200THHUB(4201, "", "HUBPRTFIND",  "HUBPRTFOUND"),

    /**
     * MP 5100-TH printer model.
     */
    MP5100TH(5100, "","","");


    private final Integer code;
    private final String name;
    private final String find;
    private final String found;

    private PrinterModel(Integer code, String name, String find, String found) {
        this.code = code;
        this.name = name;
        this.find = find;
        this.found = found;
    }

    /**
     * Checks if the printer model name is equal to the given name
     *
     * @param name Name of the printer model
     */
    public boolean equalsName(String name) {
        if(name == null) {
            return false;
        }
        return this.name.equals(name);
    }

    /**
     * Gets a string containing the printer model name.
     */
    @Override
    public String toString() {
        return getName();
    }

    /**
     * Gets the search command available for the current printer model.
     */
    String getFind() {
        return find;
    }

    /**
     * Gets the name available for the current printer model.
     */
    public String getName() {
        return name;
    }

    /**
     * Gets the code available for the current printer model.
     */
    public Integer getCode() {
        return code;
    }

    /**
     * Device Printer Model filter, according to Model Code
     *
     * @param code Code of the printer model
     */
    public static PrinterModel getModelFromCode(Integer code) {
        for (PrinterModel model : PrinterModel.values()) {
            if (model.code.equals(code)) {
                return model;
            }
        }

        throw new UnsupportedOperationException("Invalid model type");
    }

    /**
     * Device Printer Model filter, according to name; falls back to MP4200TH when no model matches
     *
     * @param name Name of the printer model
     */
    public static PrinterModel getModelFromName(String name) {
        for (PrinterModel model : PrinterModel.values()) {
            if (model.name.equals(name)) {
                return model;
            }
        }
        return MP4200TH;
    }

    /**
     * Device Printer Model filter, according to "Found" response
     *
     * @param found Response received from the printer
     */
    static PrinterModel getModelFromFound(String found) throws UnsupportedOperationException {
        for (PrinterModel model : PrinterModel.values()) {
            if (model.found.equals(found)) {
                return model;
            }
        }

        throw new UnsupportedOperationException("Invalid model type");
    }
}
