// Stand-in for the printer vendor's ePOS-Print SDK Builder, which can't be had: keeps, in order,
// each command added to it (its name and arguments), for Print.sendData to send.
package com.epson.eposprint;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Builder {
    private final List<String> commands = new ArrayList<>();

    public Builder(String model, int lang) throws EposException {
        if (model == null) {
            throw new EposException(EposException.ERR_PARAM);
        }
    }

    public Builder(String model, int lang, Context context) throws EposException {
        this(model, lang);
    }

    /** The commands added so far, in order. */
    public List<String> getCommands() {
        return commands;
    }

    public void clearCommandBuffer() {
        commands.clear();
    }

    /**
     * Each command is kept only as a text line of its name and arguments, a Bitmap as its width x
     * height and a byte array as its listed values, where the SDK's Builder encodes the commands
     * as printer data; the stub refuses only a null argument and takes any number as given.
     */
    private void add(String name, Object... args) throws EposException {
        StringBuilder s = new StringBuilder(name);
        for (Object a : args) {
            if (a == null) {
                throw new EposException(EposException.ERR_PARAM);
            }
            s.append(' ').append(a instanceof Bitmap ? ((Bitmap) a).getWidth() + "x" + ((Bitmap) a).getHeight()
                    : a instanceof byte[] ? Arrays.toString((byte[]) a) : a);
        }
        commands.add(s.toString());
    }

    public void addTextAlign(int align) throws EposException { add("addTextAlign", align); }
    public void addTextLineSpace(int linespc) throws EposException { add("addTextLineSpace", linespc); }
    public void addTextRotate(int rotate) throws EposException { add("addTextRotate", rotate); }
    public void addText(String data) throws EposException { add("addText", data); }
    public void addTextLang(int lang) throws EposException { add("addTextLang", lang); }
    public void addTextFont(int font) throws EposException { add("addTextFont", font); }
    public void addTextSmooth(int smooth) throws EposException { add("addTextSmooth", smooth); }
    public void addTextDouble(int dw, int dh) throws EposException { add("addTextDouble", dw, dh); }
    public void addTextSize(int width, int height) throws EposException { add("addTextSize", width, height); }
    public void addTextStyle(int reverse, int ul, int em, int color) throws EposException { add("addTextStyle", reverse, ul, em, color); }
    public void addTextPosition(int x) throws EposException { add("addTextPosition", x); }
    public void addFeedUnit(int unit) throws EposException { add("addFeedUnit", unit); }
    public void addFeedLine(int line) throws EposException { add("addFeedLine", line); }
    public void addFeedPosition(int position) throws EposException { add("addFeedPosition", position); }

    public void addImage(Bitmap data, int x, int y, int width, int height, int color) throws EposException {
        add("addImage", data, x, y, width, height, color);
    }

    public void addImage(Bitmap data, int x, int y, int width, int height, int color, int mode, int halftone, double brightness) throws EposException {
        add("addImage", data, x, y, width, height, color, mode, halftone, brightness);
    }

    public void addImage(Bitmap data, int x, int y, int width, int height, int color, int mode, int halftone, double brightness, int compress) throws EposException {
        add("addImage", data, x, y, width, height, color, mode, halftone, brightness, compress);
    }

    public void addLogo(int key1, int key2) throws EposException { add("addLogo", key1, key2); }

    public void addBarcode(String data, int type, int hri, int font, int width, int height) throws EposException {
        add("addBarcode", data, type, hri, font, width, height);
    }

    public void addSymbol(String data, int type, int level, int width, int height, int size) throws EposException {
        add("addSymbol", data, type, level, width, height, size);
    }

    public void addHLine(int x1, int x2, int style) throws EposException { add("addHLine", x1, x2, style); }
    public void addVLineBegin(int x, int style) throws EposException { add("addVLineBegin", x, style); }
    public void addVLineEnd(int x, int style) throws EposException { add("addVLineEnd", x, style); }
    public void addPageBegin() throws EposException { add("addPageBegin"); }
    public void addPageEnd() throws EposException { add("addPageEnd"); }
    public void addPageArea(int x, int y, int width, int height) throws EposException { add("addPageArea", x, y, width, height); }
    public void addPageDirection(int dir) throws EposException { add("addPageDirection", dir); }
    public void addPagePosition(int x, int y) throws EposException { add("addPagePosition", x, y); }
    public void addPageLine(int x1, int y1, int x2, int y2, int style) throws EposException { add("addPageLine", x1, y1, x2, y2, style); }
    public void addPageRectangle(int x1, int y1, int x2, int y2, int style) throws EposException { add("addPageRectangle", x1, y1, x2, y2, style); }
    public void addCut(int type) throws EposException { add("addCut", type); }
    public void addPulse(int drawer, int time) throws EposException { add("addPulse", drawer, time); }
    public void addSound(int pattern, int repeat) throws EposException { add("addSound", pattern, repeat); }
    public void addSound(int pattern, int repeat, int cycle) throws EposException { add("addSound", pattern, repeat, cycle); }
    public void addCommand(byte[] data) throws EposException { add("addCommand", data); }

    public void addLayout(int leftMargin, int topMargin, int printingWidth, int linespacing, int commandType, int totalWidth, int slipLines) throws EposException {
        add("addLayout", leftMargin, topMargin, printingWidth, linespacing, commandType, totalWidth, slipLines);
    }
}
