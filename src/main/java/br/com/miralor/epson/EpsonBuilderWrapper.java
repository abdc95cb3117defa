/*
 * Wraps one print command builder behind methods that return int codes instead of throwing. Each
 * add method passes its arguments unchanged to the held builder and returns 0, or the error status
 * carried by an EposException. The builder is created lazily by either createBuilder overload and
 * then kept, so every other method needs a successful createBuilder call first. The finished
 * builder leaves through getBuilder, which EpsonPrintWrapper.sendData uses to hand the built
 * commands to the printer.
 */
package br.com.miralor.epson;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.epson.eposprint.Builder;
import com.epson.eposprint.EposException;

public class EpsonBuilderWrapper {
    /**
     * getName yields the fully qualified class name, which serves as the log tag.
     */
    private static final String TAG = EpsonBuilderWrapper.class.getName();

    /**
     * Null until a createBuilder call succeeds. An add method or clearCommandBuffer called before
     * that dereferences null and throws NullPointerException, which the catch blocks don't trap
     * because they only handle EposException.
     */
    private Builder builder;

    public EpsonBuilderWrapper() {}

    /**
     * Returns the raw builder, or null before creation. Callers get the same shared instance, so
     * commands they add through it go to the same object as commands added through this wrapper.
     */
    public Builder getBuilder() {
        return this.builder;
    }

    /**
     * Logs a fixed version line at debug level and touches no builder state, so it can run before
     * createBuilder.
     */
    public void logVersion() {
        Log.d(EpsonBuilderWrapper.TAG, "EpsonBuilderWrapper version 4");
    }

    /**
     * Cria builder, se já não estiver criado
     * @return 0 em caso de sucesso, senão o status de erro
     */
    public int createBuilder(String model, int lang) {
        try {
            // Only the first successful call builds anything. A later call returns 0 and ignores
            // its model and lang, so calling with one model and then another still leaves the
            // builder made from the first. If the constructor throws, the field stays null and the
            // next call tries again.
            if (builder == null) {
                builder = new Builder(model, lang);
            }
            return 0;
        } catch (EposException ex) {
            return ex.getErrorStatus();
        }
    }

    public int createBuilder(String model, int lang, Context context) {
        try {
            // The same once-only rule as the two-argument overload applies. The Context variant
            // builds only if no builder exists yet, so when the overloads are mixed, whichever ran
            // first decides how the builder was made.
            if (builder == null) {
                builder = new Builder(model, lang, context);
            }
            return 0;
        } catch (EposException ex) {
            return ex.getErrorStatus();
        }
    }

    /**
     * Returns void and has no catch, so no status code comes out of this method. A missing builder
     * surfaces here as NullPointerException.
     */
    public void clearCommandBuffer() {
        builder.clearCommandBuffer();
    }

    /**
     * Pattern shared by every add method below: the builder call sits inside try, 0 is returned
     * only after it completes, and an EposException becomes its getErrorStatus value. Callers
     * therefore check an int instead of catching.
     */
    public int addTextAlign(int align) {
        try {
            builder.addTextAlign(align);

            return 0;
        } catch (EposException ex) {
            return ex.getErrorStatus();
        }
    }

    public int addTextLineSpace(int linespc) {
        try {
            builder.addTextLineSpace(linespc);

            return 0;
        } catch (EposException ex) {
            return ex.getErrorStatus();
        }
    }

    public int addTextRotate(int rotate) {
        try {
            builder.addTextRotate(rotate);

            return 0;
        } catch (EposException ex) {
            return ex.getErrorStatus();
        }
    }

    /**
     * The string is forwarded without any check or conversion in this wrapper.
     */
    public int addText(String text) {
        try {
            builder.addText(text);

            return 0;
        } catch (EposException ex) {
            return ex.getErrorStatus();
        }
    }

    public int addTextLang(int lang) {
        try {
            builder.addTextLang(lang);

            return 0;
        } catch (EposException ex) {
            return ex.getErrorStatus();
        }
    }

    public int addTextFont(int font) {
        try {
            builder.addTextFont(font);

            return 0;
        } catch (EposException ex) {
            return ex.getErrorStatus();
        }
    }

    public int addTextSmooth(int smooth) {
        try {
            builder.addTextSmooth(smooth);

            return 0;
        } catch (EposException ex) {
            return ex.getErrorStatus();
        }
    }

    public int addTextDouble(int dw, int dh) {
        try {
            builder.addTextDouble(dw, dh);

            return 0;
        } catch (EposException ex) {
            return ex.getErrorStatus();
        }
    }

    /**
     * Width and height are forwarded as given; the wrapper does no range checking, so any
     * validation is the builder's and arrives here as an EposException status.
     */
    public int addTextSize(int width, int height) {
        try {
            builder.addTextSize(width, height);

            return 0;
        } catch (EposException ex) {
            return ex.getErrorStatus();
        }
    }

    public int addTextStyle(int reversesw, int ulsw, int emsw, int colorsw) {
        try {
            builder.addTextStyle(reversesw, ulsw, emsw, colorsw);

            return 0;
        } catch (EposException ex) {
            return ex.getErrorStatus();
        }
    }

    public int addTextPosition(int x) {
        try {
            builder.addTextPosition(x);

            return 0;
        } catch (EposException ex) {
            return ex.getErrorStatus();
        }
    }

    /**
     * addFeedUnit and addFeedLine each forward a single int. Neither one keeps a running total, so
     * repeated calls simply forward repeated requests.
     */
    public int addFeedUnit(int unit) {
        try {
            builder.addFeedUnit(unit);

            return 0;
        } catch (EposException ex) {
            return ex.getErrorStatus();
        }
    }

    public int addFeedLine(int line) {
        try {
            builder.addFeedLine(line);

            return 0;
        } catch (EposException ex) {
            return ex.getErrorStatus();
        }
    }

    /**
     * Three addImage overloads exist, and each passes its parameters straight through. The
     * shortest therefore leaves mode, halftone, brightness and compress to whatever the builder's
     * own six-argument form does.
     */
    public int addImage(Bitmap source, int x, int y, int width, int height, int color) {
        try {
            builder.addImage(source, x, y, width, height, color);

            return 0;
        } catch (EposException ex) {
            return ex.getErrorStatus();
        }
    }

    /**
     * Adds mode, halftone and brightness to the six-argument form. Brightness is the only double
     * parameter in this class, and it is forwarded without rounding.
     */
    public int addImage(Bitmap source, int x, int y, int width, int height, int color, int mode, int halftone, double brightness) {
        try {
            builder.addImage(source, x, y, width, height, color, mode, halftone, brightness);

            return 0;
        } catch (EposException ex) {
            return ex.getErrorStatus();
        }
    }

    /**
     * Longest form, adding compress as the last argument. The Bitmap reference is passed as is,
     * not copied here.
     */
    public int addImage(Bitmap source, int x, int y, int width, int height, int color, int mode, int halftone, double brightness, int compress) {
        try {
            builder.addImage(source, x, y, width, height, color, mode, halftone, brightness, compress);

            return 0;
        } catch (EposException ex) {
            return ex.getErrorStatus();
        }
    }

    /**
     * The two keys are forwarded unchanged, with no checking in the wrapper.
     */
    public int addLogo(int key1, int key2) {
        try {
            builder.addLogo(key1, key2);

            return 0;
        } catch (EposException ex) {
            return ex.getErrorStatus();
        }
    }

    /**
     * addBarcode and addSymbol both take the data string first, followed by int parameters that
     * are forwarded in the same order they are received.
     */
    public int addBarcode(String data, int type, int hri, int font, int width, int height) {
        try {
            builder.addBarcode(data, type, hri, font, width, height);

            return 0;
        } catch (EposException ex) {
            return ex.getErrorStatus();
        }
    }

    public int addSymbol(String data, int type, int level, int width, int height, int size) {
        try {
            builder.addSymbol(data, type, level, width, height, size);

            return 0;
        } catch (EposException ex) {
            return ex.getErrorStatus();
        }
    }

    public int addHLine(int x1, int x2, int style) {
        try {
            builder.addHLine(x1, x2, style);

            return 0;
        } catch (EposException ex) {
            return ex.getErrorStatus();
        }
    }

    /**
     * The wrapper tracks no open vertical lines. Matching an addVLineBegin with an addVLineEnd,
     * and keeping their x and style consistent, is left to the caller.
     */
    public int addVLineBegin(int x, int style) {
        try {
            builder.addVLineBegin(x, style);

            return 0;
        } catch (EposException ex) {
            return ex.getErrorStatus();
        }
    }

    public int addVLineEnd(int x, int style) {
        try {
            builder.addVLineEnd(x, style);

            return 0;
        } catch (EposException ex) {
            return ex.getErrorStatus();
        }
    }

    /**
     * No page state is kept here. addPageBegin and addPageEnd each just forward, so keeping their
     * order across calls is the caller's job.
     */
    public int addPageBegin() {
        try {
            builder.addPageBegin();

            return 0;
        } catch (EposException ex) {
            return ex.getErrorStatus();
        }
    }

    public int addPageEnd() {
        try {
            builder.addPageEnd();

            return 0;
        } catch (EposException ex) {
            return ex.getErrorStatus();
        }
    }

    /**
     * The area, direction, position, line and rectangle calls all forward plain ints. Because
     * nothing checks page state, calling them outside a begin/end pair is passed to the builder
     * unchanged.
     */
    public int addPageArea(int x, int y, int width, int height) {
        try {
            builder.addPageArea(x, y, width, height);

            return 0;
        } catch (EposException ex) {
            return ex.getErrorStatus();
        }
    }

    public int addPageDirection(int rotate) {
        try {
            builder.addPageDirection(rotate);

            return 0;
        } catch (EposException ex) {
            return ex.getErrorStatus();
        }
    }

    public int addPagePosition(int x, int y) {
        try {
            builder.addPagePosition(x, y);

            return 0;
        } catch (EposException ex) {
            return ex.getErrorStatus();
        }
    }

    public int addPageLine(int x1, int y1, int x2, int y2, int style) {
        try {
            builder.addPageLine(x1, y1, x2, y2, style);

            return 0;
        } catch (EposException ex) {
            return ex.getErrorStatus();
        }
    }

    public int addPageRectangle(int x1, int y1, int x2, int y2, int style) {
        try {
            builder.addPageRectangle(x1, y1, x2, y2, style);

            return 0;
        } catch (EposException ex) {
            return ex.getErrorStatus();
        }
    }

    /**
     * addCut, addPulse and addSound each forward their ints directly; the wrapper adds no
     * defaults.
     */
    public int addCut(int type) {
        try {
            builder.addCut(type);

            return 0;
        } catch (EposException ex) {
            return ex.getErrorStatus();
        }
    }

    public int addPulse(int drawer, int time) {
        try {
            builder.addPulse(drawer, time);

            return 0;
        } catch (EposException ex) {
            return ex.getErrorStatus();
        }
    }

    public int addSound(int pattern, int repeat) {
        try {
            builder.addSound(pattern, repeat);

            return 0;
        } catch (EposException ex) {
            return ex.getErrorStatus();
        }
    }

    /**
     * Adiciona um som, com intervalo entre as repetições.
     * @return 0 em caso de sucesso, senão o status de erro
     */
    public int addSound(int pattern, int repeat, int interval) {
        // This overload passes interval as a third argument, while the two-argument form above
        // omits it entirely.
        try {
            builder.addSound(pattern, repeat, interval);

            return 0;
        } catch (EposException ex) {
            return ex.getErrorStatus();
        }
    }

    public int addCommand(byte[] data) {
        try {
            // The byte array is forwarded as is, which lets raw command bytes share the same
            // builder as the structured add calls. Nothing here checks their contents.
            builder.addCommand(data);

            return 0;
        } catch (EposException ex) {
            return ex.getErrorStatus();
        }
    }

    public int addFeedPosition(int position) {
        try {
            builder.addFeedPosition(position);

            return 0;
        } catch (EposException ex) {
            return ex.getErrorStatus();
        }
    }

    /**
     * Seven layout values are forwarded by position. Because all of them are ints, swapping two
     * arguments still compiles, so the argument order has to be kept exactly.
     */
    public int addLayout(int leftMargin, int topMargin, int printingWidth, int linespacing, int commandType, int totalWidth, int slipLines) {
        try {
            builder.addLayout(leftMargin, topMargin, printingWidth, linespacing, commandType, totalWidth, slipLines);

            return 0;
        } catch (EposException ex) {
            return ex.getErrorStatus();
        }
    }
}
