// Stand-in for the native engine EngineGameProject: stubs/engine/EngineGameProject.c hands
// every GameLib.call here. No game runs; it records each call, keeps what the app sends
// (path, assets, picture) and answers with the messages and numbers that a run or test set.
package com.brivobex.zerosix.engine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class Engine {

    /** Every call in order: command, arg1, arg2, arg3. */
    public static final List<int[]> calls = Collections.synchronizedList(new ArrayList<>());
    /** The files-dir path and the asset bytes, put back together from command 6. */
    public static byte[] path, assets;
    /** Set by command 8 (escape): command 7 then answers 1. */
    public static boolean escape;
    /** Command 9's answers for arg1 0, 1 and 2; command 20 clears the first two. */
    public static int adMessage, utilityMessage, nonPersonalised;
    /** Commands 24-27 answer these, the parts of the ad unit id. */
    public static int[] adUnit;
    /** The picture: built from command 28's pixels (ARGB), served back by command 29. */
    public static int width, height;
    public static int[] picture;

    static {
        reset();
    }

    public static synchronized void reset() {
        calls.clear();
        path = new byte[0];
        assets = new byte[0];
        escape = false;
        adMessage = 0;
        utilityMessage = 0;
        nonPersonalised = 0;
        adUnit = new int[] {1234, 5678, 9012, 3456};
        width = 0;
        height = 0;
        picture = new int[0];
    }

    public static synchronized int call(int command, int arg1, int arg2, int arg3) {
        calls.add(new int[] {command, arg1, arg2, arg3});
        switch (command) {
            case 6:
                if (arg3 == -1) {
                    path = put(path, arg2, (byte) arg1);
                } else {
                    assets = put(assets, arg2, (byte) arg1);
                }
                return 0;
            case 7:
                return escape ? 1 : 0;
            case 8:
                escape = true;
                return 0;
            case 9:
                return arg1 == 0 ? adMessage : arg1 == 1 ? utilityMessage : nonPersonalised;
            case 20:
                if (arg1 == 0) {
                    adMessage = 0;
                } else {
                    utilityMessage = 0;
                }
                return 0;
            case 24: case 25: case 26: case 27:
                return adUnit[command - 24];
            case 28:
                if (arg2 >= 0) { // Not a start, end or failure report: a pixel.
                    if (arg3 != 0) { // The first pixel's header: height * 65536 + width.
                        width = arg3 & 65535;
                        height = arg3 >>> 16;
                        picture = new int[width * height];
                    }
                    picture[arg2] = arg1;
                }
                return 0;
            case 29:
                if (arg1 == 0) {
                    return width;
                } else if (arg1 == 1) {
                    return height;
                } else if (arg1 == 2) { // Red in the low byte, then green, then blue.
                    int p = picture[arg2];
                    return (p >> 16 & 255) | (p & 65280) | (p & 255) << 16;
                }
                return 0;
            default:
                return 0;
        }
    }

    private static byte[] put(byte[] bytes, int index, byte value) {
        if (index >= bytes.length) {
            bytes = Arrays.copyOf(bytes, index + 1);
        }
        bytes[index] = value;
        return bytes;
    }
}
